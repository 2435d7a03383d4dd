/*
 * Pages through a list of bitmaps, creating one PageFragment per bitmap and passing it the
 * original-picture URL at the same index when URLs exist. Every page shares one set of
 * BitmapWorkerTask objects, which cancelAllTasks walks to cancel each task it holds.
 */
package com.fenlario.activity.commonadapter;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageShowAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
   
	private List<Bitmap> bitmaps;
	private boolean isNeedLoadOriginal;
	private Set<PageFragment.BitmapWorkerTask> taskCollection;
	private String[] originalPicArr;
	
	public ImageShowAdapter(FragmentManager fm,List<Bitmap> bitmaps,boolean isNeedLoadOriginal, String[] originalPicArr) {
		super(fm);
		this.bitmaps = bitmaps;
		this.isNeedLoadOriginal = isNeedLoadOriginal;
		this.taskCollection = new HashSet<PageFragment.BitmapWorkerTask>();
		this.originalPicArr = originalPicArr;
	}

	@Override
	public Fragment getItem(int position) {
		// When no URLs exist, the page shows only the bitmap and
		// original loading is turned off.
		if (originalPicArr == null || originalPicArr.length == 0) {
			return PageFragment.newInstance(bitmaps.get(position), false, null, taskCollection);
		}
		// When URLs exist, originalPicArr needs at least as many entries as bitmaps, since both
		// are indexed by the same position.
		return PageFragment.newInstance(bitmaps.get(position),
				isNeedLoadOriginal, originalPicArr[position], taskCollection);
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public int getIconResId(int index) {
		// No page icons are provided, and 0 is returned for every index.
		return 0;
	}

	public void cancelAllTasks() {
		if (taskCollection != null) {
			for (PageFragment.BitmapWorkerTask task : taskCollection) {
				task.cancel(false);
			}
		}
	}
}
