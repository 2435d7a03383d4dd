/*
 * Consumes touch events, reports whether a scale is underway, and forwards gestures to one set
 * listener.
 */
package com.fenlario.common.ui.customview.viewpager.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
