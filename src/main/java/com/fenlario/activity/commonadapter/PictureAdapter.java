/*
 * Grid adapter that shows one square thumbnail per URL in the array, loading each through the
 * given loader; a null array shows no cells.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlario.common.utils.HttpPhotoLoader;

/**
 * Grid of thumbnails, one square cell per picture URL, loaded through the given loader. The
 * callers open the original pictures on a tap.
 */
public class PictureAdapter extends BaseAdapter {
	private Context mContext;
	private HttpPhotoLoader mLoader;
	private String[] mUrls;
	/**
	 * Cell side in pixels, 80dp rounded to the nearest pixel, e.g. density 1.5 gives 120.5, stored
	 * as 120.
	 */
	private int mSize;

	public PictureAdapter(Context context, HttpPhotoLoader loader, String[] urls) {
		mContext = context;
		mLoader = loader;
		mUrls = urls;
		// 80dp square cells.
		mSize = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public int getCount() {
		return mUrls == null ? 0 : mUrls.length;
	}

	@Override
	public String getItem(int position) {
		return mUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is reused as is; only a new cell gets the size and crop settings.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Loads on every bind, so a recycled cell switches to the current position's picture.
		mLoader.loadPhoto(imageView, mUrls[position]);
		return imageView;
	}
}
