/*
 * Holds a user's session and profile data on top of TSUser: a token, a city, several counters
 * including unread counts and a permission bitmask in right. The join and chat accessors read or
 * flip a single bit of right through getRight and setRight, so any other flag bits are kept as
 * they were.
 */
package com.gardetix.atour.bean;

public class TUser extends TSUser {
	private static final long serialVersionUID = 1L;
	/**
	 * 权限位
	 */
	
	final static int RIGHT_JOIN = 0x1;
	
	/**
	 * Each flag is a distinct power of two, so several can be held in right at once: RIGHT_JOIN is
	 * bit 0, RIGHT_CHAT bit 1 and RIGHT_BBS bit 2.
	 */
	final static int RIGHT_CHAT = 0x2;
	
	final static int RIGHT_BBS = 0x4;
	
	private String token;

	/**
	 * Bitmask of the RIGHT_* flags; as an int field it starts at 0, with every flag off, until
	 * setRight or a set...Right method changes it.
	 */
	private int right;

	private String city;

	private int rb;

	private int ab;

	private int lead_mate;

	private int rbn;

	private int exp;
	// 下一等级
	private int next_exp;

	private int join_mate; 

	private int pb;

	// 站内信数量
	private int msg_count;
	
	//联系人数量
	private int contact_count;

	//未读领队活动数量
	private int lead_mate_new;

	//未读参加活动数量
	private int join_mate_new;
	
	//未读联系人数量
	private int contact_new;


	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public int getJoin_mate_new() {
		return join_mate_new;
	}

	public void setJoin_mate_new(int join_mate_new) {
		this.join_mate_new = join_mate_new;
	}

	public int getLead_mate_new() {
		return lead_mate_new;
	}

	public void setLead_mate_new(int lead_mate_new) {
		this.lead_mate_new = lead_mate_new;
	}

	public int getContact_new() {
		return contact_new;
	}

	public void setContact_new(int contact_new) {
		this.contact_new = contact_new;
	}


	public int getRbn() {
		return rbn;
	}

	public void setRbn(int rbn) {
		this.rbn = rbn;
	}

	public int getContact_count() {
		return contact_count;
	}

	public void setContact_count(int contact_count) {
		this.contact_count = contact_count;
	}

	public int getMsg_count() {
		return msg_count;
	}

	public void setMsg_count(int msg_count) {
		this.msg_count = msg_count;
	}
	
	public int getRb() {
		return rb;
	}

	public void setRb(int rb) {
		this.rb = rb;
	}
	
	public int getPb() {
		return pb;
	}

	public void setPb(int pb) {
		this.pb = pb;
	}

	public int getAb() {
		return ab;
	}

	public void setAb(int ab) {
		this.ab = ab;
	}

	public int getJoin_mate() {
		return join_mate;
	}

	public void setJoin_mate(int join_mate) {
		this.join_mate = join_mate;
	}

	public int getLead_mate() {
		return lead_mate;
	}

	public void setLead_mate(int lead_mate) {
		this.lead_mate = lead_mate;
	}

	public int getNext_exp() {
		return next_exp;
	}

	public void setNext_exp(int next_exp) {
		this.next_exp = next_exp;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	/**
	 * 是否开放参队功能
	 */
	public boolean isOpenJoinMateRight() {
		// Masks out bit 0, so the result is nonzero only when that bit is set; for example right =
		// 5 gives 5 & 1 = 1, which is true.
		return (getRight() & RIGHT_JOIN) > 0;
	}
	
	public void setOpenJoinMateRight(boolean bOpen)	{
		if(bOpen) {
			setRight(getRight() |  RIGHT_JOIN);
		}
		else {
			// AND with the complement drops only bit 0: 5 & ~1 = 4.
			setRight(getRight() & ~RIGHT_JOIN);
		}
	}
	
	/**
	 * 是否开放聊天功能
	 */
	public boolean isOpenChatRight()	{
		return (getRight() & RIGHT_CHAT) > 0;
	}
	
	public void setOpenChatRight(boolean bOpen)	{
		if(bOpen) {
			// For right = 4, enabling chat gives 4 | 2 = 6, and the clear branch below then gives
			// 6 & ~2 = 4 again.
			setRight(getRight() |  RIGHT_CHAT);
		}
		else {
			setRight(getRight() & ~RIGHT_CHAT);
		}
	}
}
