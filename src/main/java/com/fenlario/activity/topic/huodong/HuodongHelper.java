/*
 * Holds the constants that event screens use: the intent extra keys, the action names, the
 * participant role codes and the event status codes. getStatusDescription maps a status code to
 * its display text through a lookup table.
 */
package com.fenlario.activity.topic.huodong;

import android.content.Context;

import com.tarena.car.R;

public class HuodongHelper {
	public static final int SCHEDULE_REPORT = 0;
	public static final int SCHEDULE_EVALUATE = 1;
		
	// 责任人
	public static final int INTERPOSE_OPERATOR = 1;
	// 协同者
	public static final int INTERPOS_ASSISTOR = 2;
	// 通知人
	public static final int INTERPOSE_NOTIFY = 3;
	
	public static final int INTERPOSE_NONE = -1;
	// 发起者
	public static final int INTERPOSE_SPONSOR = 0;
	
	/**
	 * EXTRA_TASK is the extra key under which these screens pass their Task or TopicEntity.
	 */
	public static final String EXTRA_TASK = "task";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_MODE = "mode";
	
	public static final String ACTION_REJECT = "exit";
	public static final String ACTION_START = "start";
	public static final String ACTION_TAKE_PART_IN = "add";
	
	private HuodongHelper() {
		
	}
	
	public static String getStatusDescription(Context context, String status) {
		return getDescription(context, STATUS_DESCRIPTIONS, status);
	}
	
	/********************
	 * status description
	 ********************/	
	// not started 未开始的
	public static final String STATUS_NOT_STARTED = "S";
	// started 开始的
	public static final String STATUS_STARTED = "N";
	// 完成的
	public static final String STATUS_FINISHED = "E";
	
	/**
	 * Flat table of pairs: a status code at each even index and its string resource at the next
	 * odd index.
	 */
	private static final Object[] STATUS_DESCRIPTIONS = new Object[]{
		STATUS_NOT_STARTED, R.string.huodong_status_not_statred,
		STATUS_FINISHED, R.string.huodong_status_finished,
	};

	private static String getDescription(Context context, Object[] descriptions, 
			String value) {
		// Walks the pairs, so a table of length 4 checks indexes 0 and 2; the first matching code
		// returns its string.
		for (int i = 0; i < descriptions.length / 2; i++) {
			if (descriptions[2 * i].equals(value)) {
				return context.getResources().getString(
						(Integer) descriptions[2 * i + 1]);
			}
		}
		// Codes not in the table are returned as written, so "N" gives "N" and null gives "null".
		return String.valueOf(value);
	}
}
