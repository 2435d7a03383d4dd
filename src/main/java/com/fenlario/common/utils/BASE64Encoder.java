package com.fenlario.common.utils;

import android.util.Base64;

/**
 * Standard Base64 text of bytes, on one line.
 */
public class BASE64Encoder {
	private BASE64Encoder() {
	}

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
