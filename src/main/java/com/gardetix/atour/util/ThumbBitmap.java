/*
 * Makes a fixed-size thumbnail from an image file in three steps: a size-only decode, a sampled
 * decode and a centre crop.
 */
package com.gardetix.atour.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class ThumbBitmap {
	/**
	 * Decodes the image file sampled down near width x height and crops it to exactly that size;
	 * null when the file cannot be decoded.
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Uses the smaller ratio so both sides stay at least the target: 1200 x 900 into 100 x 100
		// gives 9.
		int be = Math.min(options.outWidth / width, options.outHeight / height);
		// A picture smaller than the target gives 0 and decodes at full size.
		options.inSampleSize = be < 1 ? 1 : be;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
