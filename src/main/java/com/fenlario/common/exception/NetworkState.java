/*
 * Tells whether the device has a connected Wi-Fi or mobile data network by asking the system
 * ConnectivityManager for the state of each type.
 */
package com.fenlario.common.exception;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

	/**
	 * Returns true if either network is CONNECTED; states such as CONNECTING or DISCONNECTED count
	 * as offline.
	 */
	public static boolean checkNetWorkState(Context context) {
		boolean success = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Devices without Wi-Fi hardware report no Wi-Fi network info
		if (wifi != null) {
			NetworkInfo.State wifiState = wifi.getState();

			if (NetworkInfo.State.CONNECTED == wifiState) {
				success = true;
			}
		}
		// The mobile check runs after Wi-Fi and only ever sets success, so a connected Wi-Fi still
		// returns true when mobile info is null or disconnected.
		if (mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			NetworkInfo.State mobile = mConnectivity.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == mobile) {
				success = true;
			}
		}
		return success;
	}

}
