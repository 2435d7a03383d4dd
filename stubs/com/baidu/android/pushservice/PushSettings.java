// Stand-in for the Baidu push SDK's PushSettings (com.baidu.android.pushservice.PushSettings).
// Keeps the debug switch in this process; nothing is sent anywhere.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

	private static volatile boolean debugMode;

	public static void enableDebugMode(Context context, boolean debug) {
		debugMode = debug;
	}
}
