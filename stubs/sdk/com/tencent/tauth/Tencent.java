// Stand-in for the QQ sign-in service: signs in the identity given by the system properties atour.qq.* (none without atour.qq.openid).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Answers on the main thread with one JSON object: the token (ret, openid, access_token, expires_in) and the profile. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			String openid = System.getProperty("atour.qq.openid", "");
			if (openid.isEmpty()) {
				listener.onError(new UiError("QQ登录失败：没有QQ账号"));
				return;
			}
			// QQ's own login answer holds only the token fields; the profile comes from a separate
			// user-info request, but here both arrive in one object.
			Map<String, Object> o = new HashMap<String, Object>();
			o.put("ret", 0);
			o.put("openid", openid);
			o.put("access_token", System.getProperty("atour.qq.token", ""));
			o.put("expires_in", "7776000");
			o.put("nickname", System.getProperty("atour.qq.nickname", ""));
			o.put("gender", System.getProperty("atour.qq.gender", ""));
			o.put("city", System.getProperty("atour.qq.city", ""));
			o.put("province", System.getProperty("atour.qq.province", ""));
			o.put("figureurl_qq_2", System.getProperty("atour.qq.head", ""));
			if (System.getProperty("atour.qq.sign") != null)
				o.put("sign", System.getProperty("atour.qq.sign"));
			listener.onComplete(new JSONObject(o));
		});
	}

	/** The stand-in keeps no session of its own. */
	public void logout(Context context) {
	}
}
