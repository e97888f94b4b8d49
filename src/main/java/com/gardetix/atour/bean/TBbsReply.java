/*
 * Holds one reply to the object whose id is cref, with its time, text and state. The fields are
 * protected, and TBbsReplyF reads s directly. ct is stored as a string while getCt and setCt
 * convert through TBase's fromTime.
 */
package com.gardetix.atour.bean;

import java.util.Date;

public class TBbsReply extends TBase {
    protected String _id;
    protected String cref;                 // 被评论对象id
    protected String ct;                    // 评论时间
    protected String desc;					// 内容
    protected int s;                          // 状态

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCref() {
        return cref;
    }

    public void setCref(String cref) {
        this.cref = cref;
    }

    public Date getCt() {
        return fromTime(ct);
    }

    public void setCt(Date ct) {
        this.ct = fromTime(ct);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }
}
