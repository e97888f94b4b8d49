/*
 * Holds one group trip: leader, destination spot, gathering and departure places with their
 * coordinates, a title, summary and description, state, times, member count and limit, cost,
 * travel mode, sex limit, images, a joined value and a comment count. Accessors pass fields
 * through unchanged, except that create_time and start_time are strings that their getters turn
 * into Dates through TBase's fromTime.
 */
package com.gardetix.atour.bean;

import java.util.Date;
import java.util.List;

public class TMate extends TBase {
    private static final long serialVersionUID = 1L;
    private String _id;
    private TSUser leader_ref;			// 队长
    private TSpot sref; 				// 目的地景点
    /**
     * Gathering place as text; cloc holds its coordinates as a Loc.
     */
    private String caddr;				// 集合位置
    private Loc cloc;					// 集合位置坐标
    /**
     * prov holds an id and city a name, with city_id as the city's id.
     */
    private String prov;				// 出发地所在省id
    private String city;				// 出发地所在市名称
    private String city_id;				// 出发地所在市id
    /**
     * Departure name and coordinates, paired like caddr and cloc.
     */
    private String daddr;				// 出发地名称
    private Loc dloc;					// 出发地坐标
    private String desc;	            // 描述
    private String summary; 	        // 概述
    private String title; 	            // 主题
    private int state; 					// 状态
    /**
     * Raw strings behind Date getters; create_time's setter takes a Date, start_time's a String.
     */
    private String create_time;			// 发起时间
    private String start_time; 			// 开始时间
    /**
     * Set as given; nothing here checks it against max_users.
     */
    private int join_users;				// 已参加人数
    private int max_users;				// 最大人数
    /**
     * Free text, not a number.
     */
    private String consume;				// 费用
    private int travel_way;				// 行程方式
    private int sex_type;				// 性别限制
    private List<String> img_files;		// 图片列表
    /**
     * Stays a raw string both ways, unlike create_time and start_time.
     */
    private String drive_time; 			// 自驾行程时间
    /**
     * An int, not a boolean; its values are not read in this class.
     */
    private int joined;                 // 已加入
    private int comm_count;             // 评论数量

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Loc getDloc() {
        return dloc;
    }

    public void setDloc(Loc dloc) {
        this.dloc = dloc;
    }

    public String getDaddr() {
        return daddr;
    }

    public void setDaddr(String daddr) {
        this.daddr = daddr;
    }

    public Loc getCloc() {
        return cloc;
    }

    public void setCloc(Loc cloc) {
        this.cloc = cloc;
    }

    public String getCaddr() {
        return caddr;
    }

    public void setCaddr(String caddr) {
        this.caddr = caddr;
    }

    public TSUser getLeader_ref() {
        return leader_ref;
    }

    public void setLeader_ref(TSUser leader_ref) {
        this.leader_ref = leader_ref;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public TSpot getSref() {
        return sref;
    }

    public void setSref(TSpot sref) {
        this.sref = sref;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Date getCreate_time() {
        return fromTime(create_time);
    }

    public void setCreate_time(Date create_time) {
        this.create_time = fromTime(create_time);
    }

    /**
     * Returns a Date while setStart_time takes a String, so the result depends on fromTime reading
     * that string.
     */
    public Date getStart_time() {
        return fromTime(start_time);
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getComm_count() {
        return comm_count;
    }

    public void setComm_count(int comm_count) {
        this.comm_count = comm_count;
    }

    public int getJoin_users() {
        return join_users;
    }

    public void setJoin_users(int join_users) {
        this.join_users = join_users;
    }

    public int getMax_users() {
        return max_users;
    }

    public void setMax_users(int max_users) {
        this.max_users = max_users;
    }

    public int getTravel_way() {
        return travel_way;
    }

    public void setTravel_way(int travel_way) {
        this.travel_way = travel_way;
    }

    public int getSex_type() {
        return sex_type;
    }

    public void setSex_type(int sex_type) {
        this.sex_type = sex_type;
    }

    /**
     * Returned by reference; a caller's changes to the list show in this object.
     */
    public List<String> getImg_files() {
        return img_files;
    }

    public void setImg_files(List<String> img_files) {
        this.img_files = img_files;
    }

    public String getDrive_time() {
        return drive_time;
    }

    public void setDrive_time(String drive_time) {
        this.drive_time = drive_time;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }
}
