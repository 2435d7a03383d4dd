/*
 * Reports whether the device has an active network that is connected, answering false when the
 * connectivity service or the active network is absent.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetUtil {
	private NetUtil() {
	}

	/**
	 * True when an active network is connected.
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
