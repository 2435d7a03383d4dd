/*
 * Supplies a wheel's item count, item text by index, and maximum length.
 */
package com.fenlario.common.ui.wheelview;

public interface WheelAdapter {

	public int getItemsCount();
	
	public String getItem(int index);
	
	public int getMaximumLength();
}
