/*
 * Writes info-level log lines under one fixed tag; a null message prints as "null".
 */
package com.fenlario.common.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class L {
	private static final String TAG = "fenlario";

	private L() {
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
