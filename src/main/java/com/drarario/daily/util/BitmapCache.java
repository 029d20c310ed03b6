/*
 * Keeps bitmaps in one process-wide LruCache keyed by string, sized to an eighth of the heap limit
 * and measured in kilobytes.
 */
package com.drarario.daily.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * 位图缓存
 * 
 */
public final class BitmapCache {

	private static LruCache<String, Bitmap> sCache;
	static {
		// Bytes to KB: a 256 MB heap is 262144 KB, giving a 32768 KB cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
		int cacheSize = maxMemory / 8;
		sCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(final String key, final Bitmap bitmap) {
				// Must use the same unit as the max size (KB); bitmaps under 1 KB count as 0.
				return toKilobytes(bitmap);
			}

			private int toKilobytes(final Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	private static void putBitmap(String key, Bitmap bitmap) {
		Bitmap cache = sCache.get(key);
		// An entry already present is kept, not replaced; the get also marks it recently used.
		if (cache == null) {
			sCache.put(key, bitmap);
		}
	}

	private static Bitmap getBitmap(String key) {
		return sCache.get(key);
	}

}
