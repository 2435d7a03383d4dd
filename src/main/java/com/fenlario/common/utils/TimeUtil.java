/*
 * Rounds and shifts "HH:mm" clock text for choosing a time slot. startTimeFormat rounds up to the
 * next half or whole hour, endTimeFormat adds thirty minutes, and parseStartTime gives the next
 * whole hour as "HH 点". Each method splits on the first ':' and builds a new formatter per call.
 * Results wrap past midnight because only the time of day is formatted.
 */
package com.fenlario.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtil {

    /**
     * 格式化开始时间
     * @param currentTime
     */

    public static String startTimeFormat(String currentTime) {

        String minute = currentTime.substring(currentTime.indexOf(":") + 1);

        String hour = currentTime.substring(0, currentTime.indexOf(":"));

        String parseMinute = "30";

        // "09:10" and "09:30" both give "09:30"; the hour text is kept as written.
        if (Integer.parseInt(minute) <= 30) {
            return hour + ":" + parseMinute;
        } else if (Integer.parseInt(minute) > 30){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {

                java.util.Date date = sdf.parse(hour + ":00");
                java.util.Date newDate = new java.util.Date(date.getTime() + (long) 3600 * 1000);
                return sdf.format(newDate.getTime());

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Reached only when parsing the whole hour fails.
        return hour + ":" + parseMinute;
    }

    /**
     * 将结束时间比开始时间多半个小时
     * @param startTime
     */
    public static String endTimeFormat(String startTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {

            java.util.Date date = sdf.parse(startTime);
            // "09:30" gives "10:00" and "23:50" wraps to "00:20"; unparseable input comes back
            // unchanged.
            java.util.Date newDate = new java.util.Date(date.getTime() + (long) 30 * 60 * 1000);

            return sdf.format(newDate.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return startTime;

    }

    /**
     * 格式化时间
     * @param str
     */
    public static String parseStartTime(String str) {

        // Minutes are ignored, so "09:45" and "09:05" both give "10 点".
        String hour = str.substring(0, str.indexOf(":"));

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        try {

            //将字符串转化成Date格式
            java.util.Date date = sdf.parse(hour + ":00");

            //将增加后的Date转化成字符串
            java.util.Date newDate = new java.util.Date(date.getTime() + (long) 3600 * 1000);
            String newDateString = sdf.format(newDate.getTime());
            // Keeps the two-digit hour, so a result of "00:00" gives "00 点".
            String newTime = newDateString.substring(0, newDateString.indexOf(":")) + " 点";

            return newTime;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Fallback on parse failure, using the raw hour text without adding one.
        return hour + " 点";
    }




}
