/*
 * Holds one scenic spot as read-only data: private fields with getters and no setters, so the
 * values come in by other means than this class. Text, counts and lists are handed out as stored,
 * while the two times are kept as strings and turned into a Date by the inherited fromTime on
 * every get.
 */
package com.gardetix.atour.bean;

import java.util.Date;
import java.util.List;

/**
 * A scenic spot. Times are kept as text; an unset time reads as epoch 0.
 */
public class TSpot extends TBase {
	private static final long serialVersionUID = 1L;
	private String _id;
	private String name;			// 名称
	private String summary;			// 概述
	private String main_img;		// 主图
	private String addr;			// 地址
	private Loc loc;				// 坐标
	private String tel;				// 电话
	private String desc;			// 介绍
	private String start_time;		// 开始时间
	private String end_time;		// 结束时间
	private String bref;			// 评论主题id
	private int comm_count;			// 评论数量
	private int mate_count;			// 结伴数量
	private List<String> img_files;	// 图片列表
	private List<String> keywords;	// 关键字
	private String city_id;			// 城市id

	public String get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getMain_img() {
		return main_img;
	}

	public String getAddr() {
		return addr;
	}

	public Loc getLoc() {
		return loc;
	}

	public String getTel() {
		return tel;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * The stored string is never changed; each call converts it again through fromTime.
	 */
	public Date getStart_time() {
		return fromTime(start_time);
	}

	public Date getEnd_time() {
		return fromTime(end_time);
	}

	public String getBref() {
		return bref;
	}

	public int getComm_count() {
		return comm_count;
	}

	public int getMate_count() {
		return mate_count;
	}

	/**
	 * The list returned is the field itself, so a change made by the caller changes this spot.
	 */
	public List<String> getImg_files() {
		return img_files;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public String getCity_id() {
		return city_id;
	}
}
