/*
 * Callback receiving a wheel with its old and new values; WheelShareType treats the new value as
 * an item index.
 */
package com.fenlario.common.ui.wheelview;

public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
