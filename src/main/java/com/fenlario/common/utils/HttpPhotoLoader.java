/*
 * Supplies the load step for a PhotoLoader<String>, turning a URL into a bitmap. The constructors
 * store an optional target size or corner flag and then register a listener through init. That
 * listener prefers a PhotoCache entry that isn't recycled and otherwise downloads with HttpUtil.
 * It caches the processed result, or on failure calls deleteImageById with the URL and logs it.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

/**
 * 加载图片缓存
 */
public class HttpPhotoLoader extends PhotoLoader<String> {

	private boolean mUseCorner = false;
	private int mTargetWidth = 0;
	private int mTargetHeight = 0;

	public HttpPhotoLoader(Context context) {
		super(context);
		init();
	}

	public HttpPhotoLoader(Context context, int defaultImageId) {
		super(context, defaultImageId);
		init();
	}

	public HttpPhotoLoader(Context context, int defaultImageId, int width, int height) {
		super(context, defaultImageId);
		mTargetWidth = width;
		mTargetHeight = height;
		init();
	}

	public HttpPhotoLoader(Context context, int defaultImageId, boolean useConer) {
		super(context, defaultImageId);
		mUseCorner = useConer;
		init();
	}

	/**
	 * 初始化回调接口
	 */
	private void init() {

		OnLoadListener<String> l = new OnLoadListener<String>() {
			public Bitmap onLoad(String url) {

				Bitmap processedBitmap = null;

				// 先从换从中取
				Bitmap bm = PhotoCache.getFromCache(url);
				// A recycled cached bitmap is treated as a miss and downloaded again, and a hit is
				// not added to the cache a second time.
				if (bm != null && !bm.isRecycled())
					processedBitmap = processBitmap(bm);
				else {

					bm = HttpUtil.downloadImage(url);
					
					processedBitmap = processBitmap(bm);
					if (processedBitmap != null)
						PhotoCache.addToCache(url, processedBitmap);
					else {
						// 加载图片失败。
						deleteImageById(url);
						Log.e("HttpPhotoLoader", "加载失败!" + url);
						processedBitmap = null;
					}
				}
				return processedBitmap;
			}
		};
		setOnLoadListener(l);
	}

	/**
	 * Can be called after construction, and it changes only the fields that processBitmap reads.
	 */
	public void setTargetWidthAndHeight(int width, int height) {
		mTargetWidth = width;
		mTargetHeight = height;
	}

	/**
	 * 处理加载后的图片，目前原样返回
	 */
	private Bitmap processBitmap(Bitmap bm) {
		if (bm == null) {
			return null;
		} else if (mTargetWidth != 0) {
			// 暂不按目标尺寸处理
		}
		return bm;

	}
}
