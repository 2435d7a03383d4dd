/*
 * Reads the default display's height once, in the constructor, so getHeight does not follow later
 * rotations or size changes.
 */
package com.fenlario.common.ui.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen height of an activity's display, in pixels.
 */
public class ScreenInfo {
	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
