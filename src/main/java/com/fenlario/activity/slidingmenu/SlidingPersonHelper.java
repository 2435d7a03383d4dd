/*
 * Shared request codes and an extra key; MenuFragment starts screens with these codes and matches
 * their results against them.
 */
package com.fenlario.activity.slidingmenu;

public class SlidingPersonHelper {
	public final static int REQUEST_CODE_PERSON_INFO = 100;// 个人信息设置界面
	public final static int REQUEST_CODE_CHANGE_COMPANY = 101;// 更换公司界面
	public final static int REQUEST_CODE_SETTING = 103;// 系统设置界面
	public final static int REQUEST_CODE_SCAN = 104;// 扫一扫
	public final static String EXTRA_DATA = "data";
}
