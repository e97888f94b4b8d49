/*
 * Every call checks BuildConfig.DEBUG before reaching android.util.Log; the one-argument e logs
 * under the tag "atour".
 */
package com.gardetix.atour.util;

import android.util.Log;

import com.gardetix.atour.BuildConfig;

/**
 * Log wrapper, silent in release builds.
 */
public class TLog {
	private static final String TAG = "atour";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.e(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.w(tag, msg);
	}
}
