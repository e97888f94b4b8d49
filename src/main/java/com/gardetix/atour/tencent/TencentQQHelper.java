/*
 * Each helper owns one Tencent instance built from APP_ID and the given context, and routes the
 * three outcomes of login to its single IQQListener.
 */
package com.gardetix.atour.tencent;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in: login stores the QQ token through QQTokenKeeper and then hands the QQ answer (ret, nickname, gender,
 * figureurl_qq_2, city, province, sign) to the listener; logout also clears the stored token.
 */
public class TencentQQHelper {
	private static final String APP_ID = "YOUR_QQ_APP_ID";

	public interface IQQListener {
		void doComplete(JSONObject obj);

		void doError(String msg);

		void doCancel();
	}

	private Context mContext;
	private IQQListener mListener;
	private Tencent mTencent;

	private TencentQQHelper(Context ctx, IQQListener l) {
		mContext = ctx;
		mListener = l;
		mTencent = Tencent.createInstance(APP_ID, ctx);
	}

	public static TencentQQHelper createInstance(Context ctx, IQQListener l) {
		return new TencentQQHelper(ctx, l);
	}

	public void login(Activity activity) {
		mTencent.login(activity, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// The reply is cast to JSONObject, and optString gives an empty string for a
				// missing key.
				JSONObject obj = (JSONObject) response;
				TencentQQToken token = new TencentQQToken();
				token.setOpenid(obj.optString("openid"));
				token.setAccess_token(obj.optString("access_token"));
				// login_token is left null, so this write removes any stored login token.
				QQTokenKeeper.writeAccessToken(mContext, token);
				// The token is saved before the listener runs, so the listener can read it back.
				mListener.doComplete(obj);
			}

			@Override
			public void onError(UiError e) {
				mListener.doError(e.errorMessage);
			}

			@Override
			public void onCancel() {
				mListener.doCancel();
			}
		});
	}

	public void logout() {
		// Both the SDK session and the stored token are dropped.
		mTencent.logout(mContext);
		QQTokenKeeper.clear(mContext);
	}
}
