/*
 * A plain holder with getters and setters; TencentQQHelper fills openid and access_token, and
 * QQTokenKeeper stores and reloads all three fields.
 */
package com.gardetix.atour.tencent;

/**
 * The QQ sign-in token (field names as in QQ's answer) and the app server's login token.
 */
public class TencentQQToken {
	private String openid;
	private String access_token;
	/**
	 * Not set by the QQ login path, so it stays null there.
	 */
	private String login_token;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getLogin_token() {
		return login_token;
	}

	public void setLogin_token(String login_token) {
		this.login_token = login_token;
	}
}
