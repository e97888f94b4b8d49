/*
 * Reads the picture twice through the content resolver, once for its size and once sampled, then
 * writes the result to a temp file and hands back its Uri.
 */
package com.gardetix.atour.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shrinks a picture before upload: decoded at most about 800 px a side, saved as JPEG in the cache dir.
 */
public class PicCompress {
	private static final int MAX_SIZE = 800;

	public static Uri getSmallBitmapUri(String path, Context context) {
		return getSmallBitmapUri(Uri.fromFile(new File(path)), context);
	}

	/**
	 * The Uri of the smaller file, or null when the picture cannot be read or written.
	 */
	public static Uri getSmallBitmapUri(Uri uri, Context context) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Halves until the longer side fits: 3000 x 2000 gives 1500 at 2 and 750 at 4, so the
			// decode is 750 x 500.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null)
				return null;
			// createTempFile picks a new unique name on each call, so earlier results are kept.
			File file = File.createTempFile("pic", ".jpg", new File(CacheUtil.getTmpDir(context)));
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			// The bitmap is recycled only after the JPEG is written.
			bitmap.recycle();
			return Uri.fromFile(file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
