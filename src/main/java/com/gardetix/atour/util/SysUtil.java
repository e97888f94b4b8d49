/*
 * Toast shortcuts with text or a string resource, and a login check that sends a logged-out user
 * to LoginActivity.
 */
package com.gardetix.atour.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.gardetix.atour.TourApplication;
import com.gardetix.atour.activity.LoginActivity;

public class SysUtil {
	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Check before posting: true when logged in, otherwise opens the login screen and answers false.
	 */
	public static boolean doPostPre(Activity activity) {
		// The login state is read from TourApplication's user manager on each call.
		if (TourApplication.UserMgr().isLogin())
			return true;
		LoginActivity.gotoLogin(activity);
		return false;
	}
}
