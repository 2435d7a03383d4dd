/*
 * Carries one progress snapshot: an int progress value plus size and total length held as plain
 * Object, so the caller picks the number type and must cast when it reads them.
 */
package com.fenlario.common.entity;

/**
 *进度信息：当前进度、当前大小及总长度。
 *
 */
public class ProgressEntity implements SnsType {

	/**
	 * Sets all three values at once; the class has no no-argument constructor.
	 */
	public ProgressEntity(int currentProgress, Object currentSize, Object length) {
		this.currentProgress = currentProgress;
		this.currentSize = currentSize;
		this.length = length;
	}

	private int currentProgress;
	private Object currentSize;
	private Object length;

	public int getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	public Object getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(Object currentSize) {
		this.currentSize = currentSize;
	}

	public Object getLength() {
		return length;
	}

	public void setLength(Object length) {
		this.length = length;
	}

}
