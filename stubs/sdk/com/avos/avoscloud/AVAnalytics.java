// Stand-in for LeanCloud analytics: page and crash reports are dropped.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class AVAnalytics {
	public static void enableCrashReport(Context context, boolean enable) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onFragmentStart(String name) {
	}

	public static void onFragmentEnd(String name) {
	}
}
