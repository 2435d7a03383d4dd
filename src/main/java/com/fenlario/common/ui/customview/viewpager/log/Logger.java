package com.fenlario.common.ui.customview.viewpager.log;

/**
 * Declares five tag-and-message methods, each overloaded with and without a trailing Throwable,
 * and every one of them returns an int.
 */
public interface Logger {

	public int v(String tag, String msg, Throwable tr);

	public int d(String tag, String msg, Throwable tr);

	public int i(String tag, String msg, Throwable tr);

	public int w(String tag, String msg, Throwable tr);

	public int e(String tag, String msg, Throwable tr);

	public int v(String tag, String msg);

	public int d(String tag, String msg);

	public int i(String tag, String msg);

	public int w(String tag, String msg);

	public int e(String tag, String msg);
}
