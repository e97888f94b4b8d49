/*
 * Reads a text file from the app's assets into one string. Any exception is printed and turned
 * into an empty result.
 */
package com.gardetix.atour.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ResFile {
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			// readLine drops line terminators, so the lines are joined directly: "a\nb" becomes
			// "ab".
			while ((line = bufReader.readLine()) != null)
				Result += line;
			bufReader.close();
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or unreadable asset returns the same empty string as an empty file.
		return "";
	}
}
