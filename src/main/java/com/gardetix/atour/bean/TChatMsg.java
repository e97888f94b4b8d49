/*
 * Read-only chat message bean; getTime parses the stored time text anew on every call through
 * TBase.fromTime.
 */
package com.gardetix.atour.bean;

import java.util.Date;

/**
 * A chat message; sid is the sender.
 */
public class TChatMsg extends TBase {
	private static final long serialVersionUID = 1L;
	private String sid;			// 发送者id
	private String time;		// 发送时间
	private String content;		// 内容

	public String getSid() {
		return sid;
	}

	public Date getTime() {
		return fromTime(time);
	}

	public String getContent() {
		return content;
	}
}
