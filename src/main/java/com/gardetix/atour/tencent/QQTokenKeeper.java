/*
 * Stores the three token fields under fixed keys in the private qq_token preferences; writing
 * commits them at once, and clear removes them all.
 */
package com.gardetix.atour.tencent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the QQ token in SharedPreferences. Reading never answers null: fields never written are "".
 */
public class QQTokenKeeper {
	private static final String PREF_NAME = "qq_token";

	public static TencentQQToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		TencentQQToken token = new TencentQQToken();
		token.setOpenid(sp.getString("openid", ""));
		token.setAccess_token(sp.getString("access_token", ""));
		token.setLogin_token(sp.getString("login_token", ""));
		return token;
	}

	public static void writeAccessToken(Context context, TencentQQToken token) {
		// commit writes synchronously before returning; a null field is stored as a removal, so it
		// later reads back as an empty string.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString("openid", token.getOpenid())
				.putString("access_token", token.getAccess_token())
				.putString("login_token", token.getLogin_token())
				.commit();
	}

	public static void clear(Context context) {
		// Removes every key in the file, so a following read gives all-empty fields.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
