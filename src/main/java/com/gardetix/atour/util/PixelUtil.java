/*
 * Turns dp into whole pixels with the system density, rounding: 3 dp at 1.5 gives 5.
 */
package com.gardetix.atour.util;

import android.content.res.Resources;

public class PixelUtil {
	public static int dp2px(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
