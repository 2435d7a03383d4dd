/*
 * Hides the soft keyboard of the window that holds the given view, and does nothing when the
 * service or the view is missing.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法工具
 */
public class ImeHeper {

	private ImeHeper() {
	}

	public static void hideIme(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// Flag 0 hides the keyboard even when it was shown explicitly.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
