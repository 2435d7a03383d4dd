/*
 * Shows short toasts from a text or a string resource id; the three-argument form also places the
 * toast by gravity with no x or y offset.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class CustomToast {

	private CustomToast() {
	}

	public static void toast(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int gravity, int message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
