/*
 * Holds one team membership: the member as a nested user, the team as an id in mate_ref, the join
 * time, a leader flag and a state. join_time is stored as a string; its getter and setter convert
 * through TBase's fromTime, so callers only see a Date.
 */
package com.gardetix.atour.bean;

import java.util.Date;

public class TMUser extends TBase {
    private static final long serialVersionUID = 1L;

    /**
     * Codes for state, per the comments beside them: 0 normal, 1 left the team, 2 removed from it;
     * state itself is a plain int and is not checked against them.
     */
    public interface TState {
        int Normal = 0;                         // 正常状态
        int Exit = 1;                           // 已退出队伍
        int Del = 2;                            // 移出队伍
    }

    private String _id;
    private int state;      // 状态
    private String join_time; // 加入时间
    private boolean is_leader; // 是否是队长
    private TSUser user_ref; // 用户
    private String mate_ref; // 队伍id

    public String getMate_ref() {
        return mate_ref;
    }

    public void setMate_ref(String mate_ref) {
        this.mate_ref = mate_ref;
    }

    public TSUser getUser_ref() {
        return user_ref;
    }

    public void setUser_ref(TSUser user_ref) {
        this.user_ref = user_ref;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Date getJoin_time() {
        return fromTime(join_time);
    }

    public void setJoin_time(Date join_time) {
        this.join_time = fromTime(join_time);
    }

    public boolean isIs_leader() {
        return is_leader;
    }

    public void setIs_leader(boolean is_leader) {
        this.is_leader = is_leader;
    }
}
