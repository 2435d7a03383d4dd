/*
 * Turns millisecond timestamps and date strings into fixed numeric or Chinese-labelled date and
 * time patterns, and works out dates relative to now: the first of the current month and three or
 * six months back. Each method creates its own SimpleDateFormat, so no formatter is shared between
 * calls, and all of them use the device's default time zone.
 */
package com.fenlario.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormate {
	/**
	 * 格式化为年月日拼接星期
	 * 
	 * @param nowdate
	 * @return
	 */
	public static String formater(long nowdate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String datePart = sdf.format(nowdate) + " ";
		// ----获取星期
		StringBuilder sb = new StringBuilder();
		sb.append(datePart);
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(nowdate));
		// Calendar numbers the weekdays from 1 for Sunday to 7 for Saturday, which is why case 1
		// appends Sunday's name.
		int day = c.get(Calendar.DAY_OF_WEEK);
		switch (day) {
		case 1:
			System.out.println("星期日");
			sb.append("星期日");
			break;
		case 2:
			System.out.println("星期一");
			sb.append("星期一");
			break;
		case 3:
			System.out.println("星期二");
			sb.append("星期二");
			break;
		case 4:
			System.out.println("星期三");
			sb.append("星期三");
			break;
		case 5:
			System.out.println("星期四");
			sb.append("星期四");
			break;
		case 6:
			System.out.println("星期五");
			sb.append("星期五");
			break;
		case 7:
			System.out.println("星期六");
			sb.append("星期六");
			break;
		default:
			break;

		}
		return sb.toString();
	}
	
	/**
	 * 格式化为年月日
	 */
	public static String dateFormate(long date) {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    return sdf.format(date);
    }
	
	/**
	 * 格式化为小时:分钟
	 * @param time
	 * @return
	 */
	public static String timeFormate(long time) {
	    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	    return sdf.format(time);
    }
	
	/**
	 * 将2015-02-09转成2015年02月09日
	 * @param date
	 * @return
	 */
	public static String formate1(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = null;
		try {
			// The input must match yyyy-MM-dd; on a parse failure the stack trace is printed and
			// null is returned, so callers must handle null.
			Date time = sdf.parse(date);
			sdf = new SimpleDateFormat("yyyy年MM月dd日");
			dateStr = sdf.format(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dateStr;
	}
	
	/**
	 * 获得系统时间的月份的第一天(格式：yyyy-MM-dd)
	 * @return
	 */
	public static String formate2() {
		Date date = new Date();
		// getYear and getMonth return values in the same form this constructor takes, so the
		// result is day 1 of the current month at local midnight.
		Date firstDay = new Date(date.getYear(), date.getMonth(), 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(firstDay);
	}
	
	/**
	 * 系统时间的前3个月(格式：yyyy-MM-dd)
	 * @return
	 */
	public static String formate3() {
		Date date = new Date();
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		// Calendar clamps the day when the target month is shorter: May 31 minus three months
		// gives the last day of February.
		rightNow.add(Calendar.MONTH, -3);
		Date date1 = rightNow.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date1.getTime());
	}
	
	/**
	 * 系统时间的前6个月(格式：yyyy-MM-dd)
	 * @return
	 */
	public static String formate4() {
		Date date = new Date();
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		// The same clamping applies here: August 31 minus six months gives the last day of
		// February.
		rightNow.add(Calendar.MONTH, -6);
		Date date1 = rightNow.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date1.getTime());
	}
	
	/**
	 * 在给定时间(HH:mm)基础上加上半小时
	 * @param time
	 * @return
	 */
	public static String formate5(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		int minutes = 30;
		try {
			Date date = sdf.parse(time);
			// Only hours and minutes are formatted, so times past midnight wrap around: 23:45
			// becomes 00:15. On a parse failure the input string is returned unchanged.
			date.setTime(date.getTime() + minutes * 60 * 1000);
			time = sdf.format(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public static String formate6(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(time);
	}
	
	
	public static String formate7(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(time);
	}

}
