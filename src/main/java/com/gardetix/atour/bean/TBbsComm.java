/*
 * Read-only Gson bean with short field names. The time arrives as text in ct, and getCt turns it
 * into a Date through TBase.fromTime on every call, so no Date is stored.
 */
package com.gardetix.atour.bean;

import java.util.Date;
import java.util.List;

/**
 * A comment on a post, with its first replies.
 */
public class TBbsComm extends TBase {
	private static final long serialVersionUID = 1L;
	private String _id;
	private TSUser uref;				// 评论用户
	private String ct;					// 评论时间
	private String desc;				// 内容
	private List<String> imgs;			// 图片列表
	private List<TBbsRecentReply> rp;	// 最近回复
	private int rc;						// 回复数量
	private int s;						// 状态

	public String get_id() {
		return _id;
	}

	public TSUser getUref() {
		return uref;
	}

	public Date getCt() {
		// A missing or malformed ct comes back as the epoch-0 Date, not null.
		return fromTime(ct);
	}

	public String getDesc() {
		return desc;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public List<TBbsRecentReply> getRp() {
		return rp;
	}

	public int getRc() {
		return rc;
	}

	public int getS() {
		return s;
	}
}
