/*
 * Builds cache directory paths under the app's external cache when external storage is mounted,
 * otherwise under internal cache. Each path getter creates its subdirectory through FileUtil
 * before returning it.
 */
package com.gardetix.atour.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtil {
	public static boolean initImageDir(Context context) {
		return true;
	}

	public static String getTmpDir(Context context) {
		String tempS = new String();
		String sdcardStatus = Environment.getExternalStorageState();
		// The storage state is read on every call, so the base directory can switch between
		// external and internal from one call to the next.
		if (sdcardStatus.equals(Environment.MEDIA_MOUNTED)) {
			// outer storage exit
			tempS += context.getExternalCacheDir().getPath();
		} else {
			tempS += context.getCacheDir().getPath();
		}
		// The result always ends with a separator, e.g. "<cacheDir>/cache/", so callers can append
		// a file name directly.
		tempS += File.separator;
		tempS += "cache";
		tempS += File.separator;
		FileUtil.CreateDir(tempS);
		return tempS;
	}

	public static String getFileDir(Context context) {
		String tempS = new String();
		String sdcardStatus = Environment.getExternalStorageState();
		if (sdcardStatus.equals(Environment.MEDIA_MOUNTED)) {
			tempS += context.getExternalCacheDir().getPath();
		} else {
			tempS += context.getCacheDir().getPath();
		}
		tempS += File.separator;
		// This sits beside the "cache" subdirectory under the same cache root, not under the app's
		// files directory.
		tempS += "files";
		tempS += File.separator;
		FileUtil.CreateDir(tempS);
		return tempS;
	}
}
