/*
 * Shows short or long toasts from either text or a string resource id; each call builds a new
 * toast and shows it at once.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class T {

	private T() {
	}

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Here message is a string resource id that Toast.makeText resolves, not a number to display.
	 */
	public static void showShort(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showLong(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
