/*
 * Holds bitmaps in an in-memory LRU cache keyed by string, reached through the lazily created
 * shared instance from getInstance. On SDK 12 or lower no cache is built, and every method then
 * does nothing or returns null.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class LruCacheUtil {

	private LruCache<String, Bitmap> mMemoryCache = null;
	private static LruCacheUtil mLruCacheUtil = null;

	public LruCacheUtil() {

		if (Build.VERSION.SDK_INT > 12) {

			int memClass = (int) Runtime.getRuntime().maxMemory();
			// The limit is in bytes through sizeOf, at one twelfth of the heap limit; for example,
			// 96 MB gives 8 MB.
			int cacheSize = memClass / 12;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap b) {
					return b.getByteCount();
				}
			};
		}
	}

	public static LruCacheUtil getInstance() {

		if (mLruCacheUtil == null) {

			mLruCacheUtil = new LruCacheUtil();

		}

		return mLruCacheUtil;
	}

	/**
	 * 缓存图片
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry for the key is kept, not replaced.
		if (null == getBitmapFromMemoryCache(key) && null != mMemoryCache) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {

		if (null != mMemoryCache && null != key) {

			return mMemoryCache.get(key);
		}
		return null;
	}

	public void removeBitmapFromMemoryCache(String key) {

		if (null != mMemoryCache) {

			mMemoryCache.remove(key);

		}
	}

}
