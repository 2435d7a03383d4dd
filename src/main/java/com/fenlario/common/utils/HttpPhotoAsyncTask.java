/*
 * Loads a bitmap off the UI thread and shows it in an ImageView, optionally circular or with
 * rounded corners. load starts an AsyncTask that tries PhotoCache first, then downloads and
 * caches. onPostExecute then updates the views stored as tags on the ImageView and calls setImage.
 * setImage takes its style from the constructor's type and roundPx.
 */
package com.fenlario.common.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tarena.car.R;

/**
 * 异步加载图片的方法
 */
public class HttpPhotoAsyncTask {

	private int type = 0;
	private float roundPx;
	public HttpPhotoAsyncTask(int type, float roundPx) {
		this.type = type;
		this.roundPx = roundPx;
	}

	/** 加载图片 */
	public void load(final ImageView imageView, final String url) {
		
		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
			
			protected Bitmap doInBackground(Void... v) {
				// 先从换从中取
				Bitmap bm = PhotoCache.getFromCache(url);
				
				if (bm == null) {// 换从没有再从网络下载
					
					bm = HttpUtil.downloadImage(url);
					if (bm != null)
	                    PhotoCache.addToCache(url, bm);
					else
						bm = null;
				}
				return bm;
			}
			
			protected void onPostExecute(Bitmap result) {

				// The R.id.loading tag holds a ProgressBar that is hidden in both outcomes, while
				// the R.id.temp_iv placeholder is hidden only when a bitmap arrived.
				if (imageView.getTag(R.id.loading) != null)
					((ProgressBar) imageView.getTag(R.id.loading)).setVisibility(View.GONE);

				if (imageView.getTag(R.id.temp_iv) != null && result != null)
					((ImageView) imageView.getTag(R.id.temp_iv)).setVisibility(View.GONE);

				if (result != null) {
					if (imageView.getTag(R.id.loading) != null) {
						// With a loading indicator, a success makes the view fill its FrameLayout
						// parent on a fully transparent background, while a failure shrinks it to
						// wrap content.
						imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.FILL_PARENT));
						imageView.setBackgroundColor(0x00000000);
						setImage(imageView, result);
					} else {
						setImage(imageView, result);
					}
				} else if (imageView.getTag(R.id.loading) != null) {
					imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
				}

			}

		};
		task.execute();
	}
	
	private void setImage(ImageView imageView, Bitmap result) {
		// Any type other than 0, 1 or 2 leaves the ImageView's image unchanged.
		switch (type) {
		case 0: // 原图
			imageView.setImageBitmap(result);
			break;
		case 1: // 圆形
			imageView.setImageBitmap(PictureUtil.getRoundedBitmap(result));
			break;
		case 2: // 圆角
			imageView.setImageBitmap(PictureUtil.getRoundedCornerBitmap(result, roundPx));
			break;
		}

	}

}
