// Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice.PushManager).
// No push server: starting work only records the api key in this process.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static volatile String apiKey;

	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
	}
}
