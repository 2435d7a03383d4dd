/*
 * Posts a runnable to run on the view's next animation frame, using the API 16
 * View.postOnAnimation call.
 */
package com.fenlario.common.ui.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
