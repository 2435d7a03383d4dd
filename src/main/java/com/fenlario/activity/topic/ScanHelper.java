package com.fenlario.activity.topic;

/**
 * 扫描二维码相关工具类
 */
public class ScanHelper {
	/**
	 * 扫描类型intent
	 */
	public static String TYPE_OF_SCAN = "scantype";
	/**
	 * 1为活动签到类型
	 */
	public static int VALUE_OF_HUODONG = 1;
}
