/*
 * TBbsReply plus the replied-to user; setData copies a reply's fields, the time via Date, and
 * leaves uref unchanged.
 */
package com.gardetix.atour.bean;

public class TBbsReplyF extends TBbsReply {
	private TSUser uref; // 被发评论的用户

	public TSUser getUref() {
		return uref;
	}

	public void setUref(TSUser uref) {
		this.uref = uref;
	}

	public void setData(TBbsReply reply) {
		set_id(reply.get_id());
		setCref(reply.getCref());
		setCt(reply.getCt());
		setDesc(reply.getDesc());
		setS(reply.s);
	}
}
