/*
 * Holds the intent extra keys, the own and colleague mode values, and the day and month request
 * types that the schedule screens share.
 */
package com.fenlario.activity.schedule;

/**
 * 日程辅助类
 */
public class ScheduleHelper {
	public static final String SCHEDULE_EXRAS = "schedule_type";
	public static final String SCHEDULE_DAY_DETAIL_EXRAS = "schedule_day_detail";
	/**
	 * 自己的日程
	 */
	public static final int MY_SCHEDULE = 0;
	/**
	 * 同事的日程
	 */
	public static final int COLLEAGUE_SCHEDULE = 1;
	/**
	 * 获取单天日程请求 
	 */
	public static final int DAY_REQUEST = 3;
	/**
	 * 获取月日程请求
	 */
	public static final int MONTH_REQUEST = 4;
}
