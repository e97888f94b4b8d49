/*
 * A lazily made singleton that gives Volley's ImageLoader an LruCache of bitmaps keyed by the
 * loader's key string.
 */
package com.gardetix.atour.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The app's one image memory cache, sized in KB to an eighth of the heap.
 */
public class BitmapCache implements ImageLoader.ImageCache {
	private static BitmapCache mInstance;
	private LruCache<String, Bitmap> mCache;

	private BitmapCache() {
		// Example: a 64 MB heap allows 65536 / 8 = 8192 KB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counted in KB like the limit, from bytes per row times rows.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (mInstance == null)
			mInstance = new BitmapCache();
		return mInstance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
