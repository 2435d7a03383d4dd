/*
 * Pages through photos with one fragment per page, taking the page count from the originals array,
 * so a null originals array gives zero pages. Each page fragment is created blank and gets its
 * thumbnail and original URL when the pager instantiates it, so both arrays are read at the same
 * position.
 */
package com.fenlario.common.ui.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class PhotoBrowseAdapter extends FragmentPagerAdapter {
	private String[] mThumbnails;
	private String[] mOriginals;

	public PhotoBrowseAdapter(FragmentManager fm, String[] thumbnails,
			String[] originals) {
		super(fm);
		mThumbnails = thumbnails;
		mOriginals = originals;
	}

	@Override
	public int getCount() {
		return mOriginals != null ? mOriginals.length : 0;
	}

	@Override
	public Fragment getItem(int position) {
		PhotoBrowseFragment fragment = new PhotoBrowseFragment();
		return fragment;
	}

	@Override
	public Fragment instantiateItem(ViewGroup container, int position) {
		// The superclass reuses a fragment the manager still holds for this position and calls
		// getItem only when none exists, so the URLs are applied here on every instantiation
		// rather than in getItem.
		PhotoBrowseFragment fragment = (PhotoBrowseFragment) super
				.instantiateItem(container, position);
		// The check bounds position by the originals length only; thumbnails is read at the same
		// index, so it needs at least as many entries.
		if (position < getCount()) {
			fragment.setPhoto(mThumbnails[position], mOriginals[position]);
		}
		return fragment;
	}
}
