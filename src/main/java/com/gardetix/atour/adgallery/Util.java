/*
 * Converts dp to whole pixels by screen density, rounding to nearest.
 */
package com.gardetix.atour.adgallery;

import android.content.Context;

public class Util {
	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
