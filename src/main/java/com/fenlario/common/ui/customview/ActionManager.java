package com.fenlario.common.ui.customview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Actions offered by the popup menus of UIManager.
 */
public final class ActionManager {

	/**
	 * Puts the text on the system clipboard.
	 */
	public static void doCopy(Context context, String content) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content));
	}

	/**
	 * Receives the failure of an action.
	 */
	public interface ResultListener {
		void onActionFailed(int actionErr, String errString);
	}
}
