/*
 * Bean with setters for id, name, head and sign, but only getters for sex and level, so those two
 * come only from Gson. Screens compare getSex with ConstV.SEX_NAN to choose the sex icon, and any
 * other value gets the other icon.
 */
package com.gardetix.atour.bean;

/**
 * The short user record embedded in other beans.
 */
public class TSUser extends TBase {
	private static final long serialVersionUID = 1L;
	private String _id;
	private String name;		// 昵称
	private String head;		// 头像地址
	private String sign;		// 签名
	private int sex;			// 1 女, 2 男
	private int level;			// 等级

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getSex() {
		return sex;
	}

	public int getLevel() {
		return level;
	}
}
