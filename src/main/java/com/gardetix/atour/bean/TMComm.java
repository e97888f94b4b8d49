/*
 * Read-only bean for one comment row: the author as an embedded TSUser, the content, and the time
 * text, which getTime turns into a Date through TBase.fromTime.
 */
package com.gardetix.atour.bean;

import java.util.Date;

/**
 * A comment on a mate.
 */
public class TMComm extends TBase {
	private static final long serialVersionUID = 1L;
	private TSUser user_ref;	// 评论用户
	private String content;		// 内容
	private String time;		// 评论时间

	public TSUser getUser_ref() {
		return user_ref;
	}

	public String getContent() {
		return content;
	}

	public Date getTime() {
		return fromTime(time);
	}
}
