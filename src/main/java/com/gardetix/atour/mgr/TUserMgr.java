/*
 * Treats the single cached TUser in user.bat as the current session, which counts as logged in
 * only when both the token and the id are non-empty. The id, head and token getters return "" when
 * not logged in. logout blanks the token and id and saves the user, keeping its other fields.
 */
package com.gardetix.atour.mgr;

import android.text.TextUtils;

import com.gardetix.atour.bean.TUser;

public class TUserMgr extends BaseMgr<TUser> {
	private final String F_NAME = "user.bat";

	public TUserMgr() {
	}

	@Override
	protected String getName() {
		return F_NAME;
	}

	public TUser getData() {
		return getFirst();
	}

	public boolean isLogin() {
		TUser data = getData();
		return data != null && !TextUtils.isEmpty(data.getToken())
				&& !TextUtils.isEmpty(data.get_id());
	}

	public String getId() {
		return isLogin() ? getData().get_id() : "";
	}

	public String getHead() {
		return isLogin() ? getData().getHead() : "";
	}

	public String getToken() {
		return isLogin() ? getData().getToken() : "";
	}

	public void logout() {
		TUser data = getData();
		if (data != null) {
			data.setToken("");
			data.set_id("");
			update(data);
		}
	}

	public boolean isMyself(String id) {
		// A null or empty id is never "myself", so it cannot match the "" that getId returns when
		// logged out.
		return TextUtils.isEmpty(id) ? false : id.equals(getId());
	}
}
