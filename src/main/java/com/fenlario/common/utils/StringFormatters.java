/*
 * Converts between date strings in several fixed patterns, epoch millisecond values and display
 * text such as relative ages ("刚刚", "N分钟前", "昨天HH:mm") or the span until a future moment. It also
 * builds colored spannable text and two picker popups that write the chosen value into a TextView.
 * Most methods share the public static SimpleDateFormat fields, while toDate and friendly_time
 * take per-thread formatters from the two ThreadLocal fields. Parse failures are absorbed: the
 * string methods return their input unchanged, the millisecond methods return 0, and toDate
 * returns null, which friendly_time turns into "". The picker methods cast their Context to
 * Activity, so they need an Activity context.
 */
package com.fenlario.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.common.ui.wheelview.ScreenInfo;
import com.fenlario.common.ui.wheelview.WheelMain;
import com.fenlario.common.ui.wheelview.WheelShareType;
import com.fenlario.common.ui.wheelview.WheelView;
import com.tarena.car.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StringFormatters {

    /**
     * Input pattern for getTodayTimeString, getYesterdayTimeString and getOlderTimeString; with no
     * locale given, day and month names follow the default locale.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yy HH:mm:ss Z");

    public static final SimpleDateFormat DATE_FORMAT_YEAR_TO_DAY = new SimpleDateFormat(
    "yyyy-MM-dd", Locale.CHINA);

    /**
     * Formats year and month together, then the day, each part bounded by '/' characters.
     */
    public static final SimpleDateFormat DATE_FORMAT_YEAR_TO_DAY1 = new SimpleDateFormat(
    "/yyyyMM/dd/", Locale.CHINA);

    /**
     * Shared by getRelativeTimeSpanString, getTimeToMinite, strToLongTime and showSelectTimeView,
     * so all of them expect or produce the same minute-precision text.
     */
    public static final SimpleDateFormat DATE_FORMAT_YEAR_TO_MINUTE = new SimpleDateFormat(
    "yyyy-MM-dd HH:mm");

    public static final SimpleDateFormat DATE_FORMAT_DOT_YEAR_TO_MINUTE = new SimpleDateFormat(
    "yyyy.MM.dd HH:mm");

    /**
     * Month and day with Chinese unit characters; friendly_time uses it for dates three or more
     * local days back.
     */
    public static final SimpleDateFormat DATE_FORMAT_YEAR_TO_MINUTE1 = new SimpleDateFormat(
    "MM月dd日 HH:mm");

    /**
     * Shared by formatYearToSecond, getTimeToMinite, maoPao, getMaoPao, getParseDate and
     * getLongTime.
     */
    public static final SimpleDateFormat DATE_FORMAT_YEAR_TO_SECOND = new SimpleDateFormat(
    "yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat DATE_FORMAT_HOUR = new SimpleDateFormat("HH:mm");

    /**
     * 12-hour clock with an AM/PM marker from the default locale, so 13:45 gives "1:45 PM" in an
     * English locale.
     */
    public static final SimpleDateFormat DATE_FORMAT_TODAY = new SimpleDateFormat("h:mm a");

    public static final SimpleDateFormat DATE_FORMAT_YESTERDAY = new SimpleDateFormat("E h:mm a");

    public static final SimpleDateFormat DATE_FORMAT_OLDER = new SimpleDateFormat("E MMM d");

    /**
     * Each thread gets its own instance on its first get(), so parses in toDate on different
     * threads never share formatter state.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    /**
     * Date-only pattern; friendly_time compares two strings made with it to decide whether both
     * instants fall on the same calendar day.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");

        }
    };

    public static String formatYearToSecond(Date date) {
        return DATE_FORMAT_YEAR_TO_SECOND.format(date);
    }

    /**
     * 将传入的时间求差分后返回：何时何分之前
     */
    public static CharSequence getRelativeTimeSpanString(String beforeDate) {
        //把本地字符串转化成Date类型的毫秒值
        CharSequence timeSpanString = beforeDate;
        try {
            // Parses minute-precision text into millis, compares it with now, and rounds to whole
            // minutes in abbreviated form; unparseable input is returned as given.
            timeSpanString = DateUtils.getRelativeTimeSpanString(DATE_FORMAT_YEAR_TO_MINUTE
            .parse(beforeDate).getTime(),
            new Date().getTime(),
            1000L * 60, // 以分钟为单位
            DateUtils.FORMAT_ABBREV_RELATIVE);
        } catch (ParseException ignored) {
        }
        return timeSpanString;

    }

    /**
     * 获得今天的时间格式
     */
    public static String getTodayTimeString(String timeString) {

        try {
            timeString = DATE_FORMAT_TODAY.format(DATE_FORMAT.parse(timeString));
        } catch (ParseException ignored) {
        }
        return timeString;
    }

    public static String getTimeToMinite(String timeString) {
        if (timeString == null) {

            return "";

        } else {

            try {
                // Drops the seconds by reparsing and reformatting, so a time part "13:45:20"
                // becomes "13:45"; text not in the seconds pattern comes back unchanged.
                timeString = (DATE_FORMAT_YEAR_TO_MINUTE.format(DATE_FORMAT_YEAR_TO_SECOND
                .parse(timeString)));

            } catch (ParseException ignored) {
            }

            return timeString;

        }

    }

    /**
     * 获得昨天的时间格式
     */
    public static String getYesterdayTimeString(String timeString) {
        try {
            timeString = DATE_FORMAT_YESTERDAY.format(DATE_FORMAT.parse(timeString));
        } catch (ParseException ignored) {
        }
        return timeString;
    }

    /**
     * 获得之前的时间格式
     */
    public static String getOlderTimeString(String timeString) {
        try {
            timeString = DATE_FORMAT_OLDER.format(DATE_FORMAT.parse(timeString));
        } catch (ParseException ignored) {
        }
        return timeString;
    }

    /**
     * Reads with the platform default charset and drops line breaks, so "a\nb" becomes "ab". The
     * stream is closed whether or not reading succeeds.
     */
    public static String inputStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            for (String line = null; (line = reader.readLine()) != null; ) {
                sb.append(line);
            }
        } finally {
            is.close();
        }
        return sb.toString();

    }

	/*
    * 创建时间戳方法
	*/

    public static String createServerDateFormatV1() {

        final Date date = new Date();

        // Same pattern as DATE_FORMAT, so the result can be read back by getTodayTimeString and
        // its siblings; a new formatter is built on each call.
        final SimpleDateFormat df = new SimpleDateFormat(
        "EEE, dd MMM yy HH:mm:ss Z");

        return df.format(date);

    }

    /**
     * 冒泡排序
     */

    public static String maoPao(Long timedate[]) {

        // Sorts the caller's array ascending in place: each outer pass i swaps any later smaller
        // value forward, so [30, 10, 20] becomes [10, 30, 20], then [10, 20, 30].
        for (int i = 0; i < timedate.length; i++) {

            for (int j = i + 1; j < timedate.length; j++) {

                if (timedate[i] > timedate[j]) {
                    long temp = timedate[i];
                    timedate[i] = timedate[j];
                    timedate[j] = temp;
                }
            }
        }

        // After the sort, index 0 holds the earliest instant; DateFormat.format accepts the Long
        // as epoch millis. An empty array has no index 0 and throws.
        return DATE_FORMAT_YEAR_TO_SECOND.format(timedate[0]);

    }


    /**
     * 冒泡排序
     */

    public static List<String> getMaoPao(Long timedate[]) {

        // Same in-place ascending sort as maoPao, so the caller's array is reordered here too.
        for (int i = 0; i < timedate.length; i++) {

            for (int j = i + 1; j < timedate.length; j++) {

                if (timedate[i] > timedate[j]) {
                    long temp = timedate[i];
                    timedate[i] = timedate[j];
                    timedate[j] = temp;
                }
            }
        }

        List<String> timeList = new ArrayList<String>();
        // Formats every sorted value, giving the list earliest first.
        for (long timelong : timedate) {
            timeList.add(DATE_FORMAT_YEAR_TO_SECOND.format(timelong));
        }
        return timeList;

    }


    /**
     * 将字符串转换为日期并提取
     */
    public static Long[] getParseDate(List<String> list) {
        List<Long> listdate = new ArrayList<Long>();
        for (String date : list) {
            try {
                // Unparseable entries are skipped after printing the trace, so the result can be
                // shorter than the list and its indices need not line up with it.
                listdate.add(DATE_FORMAT_YEAR_TO_SECOND.parse(date).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return listdate.toArray(new Long[listdate.size()]);
    }

    /**
     * 将字符串转换为日期并提取
     */
    public static long getLongTime(String date) {
        long time = 0;
        try {
            // On a parse failure the result stays 0, the epoch instant itself, so callers cannot
            // tell failure from that value.
            time = DATE_FORMAT_YEAR_TO_SECOND.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static long strToLongTime(String date) {
        long time = 0;
        try {
            // Like getLongTime but for minute-precision text; failure also returns 0.
            time = DATE_FORMAT_YEAR_TO_MINUTE.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String friendly_time(String sdate) {
        Date time = toDate(sdate);
        String ftime = "";
        if (time == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        // 判断是否是同一天
        String curDate = dateFormater2.get().format(cal.getTime());
        String paramDate = dateFormater2.get().format(time);
        if (curDate.equals(paramDate)) {
            // Whole hours elapsed, truncated: 135 minutes ago gives hour 2 and "2小时前", while 45
            // minutes gives hour 0 and "45分钟前"; under one minute gives "刚刚".
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = (cal.getTimeInMillis() - time.getTime()) / 60000 < 1 ? "刚刚"
                : Math.max(
                (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                + "分钟前";
            else
                ftime = hour + "小时前";
            // Returns early, so the day-count logic below handles only instants on other calendar
            // days.
            return ftime;
        }

        // Days are counted as epoch millis shifted by the local zone offset / 86,400,000, so they
        // are local days. 1 gives "昨天HH:mm", 2 gives "前天HH:mm", 3
        // or more gives "MM月dd日 HH:mm", and a negative count (a future date) leaves "".
        long lt = (time.getTime() + TimeZone.getDefault().getOffset(time.getTime())) / 86400000;
        long ct = (cal.getTimeInMillis() + TimeZone.getDefault().getOffset(cal.getTimeInMillis())) / 86400000;
        int days = (int) (ct - lt);
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = (cal.getTimeInMillis() - time.getTime()) / 60000 < 1 ? "刚刚"
                : Math.max(
                (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                + "分钟前";
            else
                ftime = hour + "小时前";
        } else if (days == 1) {
            // e.g. a time of 09:30 one local day back gives "昨天09:30".
            ftime = "昨天" + DATE_FORMAT_HOUR.format(time);
        } else if (days == 2) {
            ftime = "前天" + DATE_FORMAT_HOUR.format(time);
        } else if (days >= 3) {
            ftime = DATE_FORMAT_YEAR_TO_MINUTE1.format(time);
        }
        return ftime;
    }

    public static Date toDate(String sdate) {
        try {
            // Uses this thread's seconds-precision formatter; unparseable text yields null instead
            // of an exception.
            return dateFormater.get().parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    /***
     * 获取时间的某一部分
     *
     * @param type  选择时间的类型 如年 月
     */
    public static int getPartTime(int type, String date, SimpleDateFormat dateFormat) {

        // type is a Calendar field constant; a field not handled in the switch leaves 0 as the
        // result.
        int time = 0;

        Calendar calendar = Calendar.getInstance();

        try {
            // If parsing fails the calendar keeps the current time, so the requested part of now
            // is returned instead.
            calendar.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        switch (type) {

            case Calendar.YEAR:
                time = calendar.get(Calendar.YEAR);
                break;
            case Calendar.MONTH:
                // Calendar months count from 0, so the +1 makes January 1 and December 12.
                time = calendar.get(Calendar.MONTH) + 1;
                break;
            case Calendar.DATE:
                time = calendar.get(Calendar.DATE);
                break;
            case Calendar.HOUR_OF_DAY:
                time = calendar.get(Calendar.HOUR_OF_DAY);
                break;
            case Calendar.MINUTE:
                time = calendar.get(Calendar.MINUTE);
                break;

        }
        return time;
    }

    /**
     * 显示时间选择对话框
     */
    public static void showSelectTimeView(Context context, final TextView tv_time) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View timepickerview = inflater.inflate(R.layout.timepicker, null);

        // The cast throws unless the context is an Activity.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        final WheelMain wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = tv_time.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // When the TextView already holds a time in the picker's pattern the wheels start there;
        // otherwise the calendar keeps the current time.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(DATE_FORMAT_YEAR_TO_MINUTE.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Passed on as Calendar's 0-based month, unlike getPartTime, which adds 1.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day, hour, min);
        new AlertDialog.Builder(context)
        .setTitle("选择时间")
        .setView(timepickerview)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button writes back; the cancel handler does nothing, so the
                // dialog closes and the text keeps its value.
                tv_time.setText(wheelMain.getTime());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * 显示类型选择弹出框
     */
    public static void showShareTypeView(final Context context, final TextView textView, View parentView) {
        LayoutInflater inflater = LayoutInflater.from(context);

        final View sharetypepickerview = inflater.inflate(R.layout.share_type_picker, null);

        final WheelView shareType = (WheelView) sharetypepickerview
        .findViewById(R.id.share_type);

        final WheelView shareTypeInfo = (WheelView) sharetypepickerview
        .findViewById(R.id.share_type_info);

        ScreenInfo screenInfo = new ScreenInfo((Activity) context);

        final WheelShareType wheelMain = new WheelShareType(sharetypepickerview);

        wheelMain.screenheight = screenInfo.getHeight();

        String[] shareTypeArr = context.getResources().getStringArray(R.array.ShareTypeArray);

        String[] shareKnowledgeTypeArr = context.getResources().getStringArray(R.array.ShareKnowledgeTypeInfoArray);

        String[] shareLifeTypeArr = context.getResources().getStringArray(R.array.ShareLifeTypeInfoArray);

        // The first array feeds the type wheel; the other two are the detail lists behind its
        // choices.
        wheelMain.initDateTimePicker(shareTypeArr, shareKnowledgeTypeArr, shareLifeTypeArr);

        // 弹出框
        View menuView = inflater.inflate(R.layout.reserver_popupwindow_layout,
        null, true);
        // 标题设置为请选择类型
        ((TextView) menuView.findViewById(R.id.reserver_popup_select_tv)).setText(R.string.tip_choose_type);
        // MATCH_PARENT width, content height, focusable so it takes input while shown.
        final PopupWindow popupWindow = new PopupWindow(menuView,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Fully transparent background drawable, color value 0.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.update();
        // 传进来的XML显示在这个LinearLayout中
        final LinearLayout selectDialogWhellView = (LinearLayout) menuView
        .findViewById(R.id.reserve_select_dialog_whellview);
        // 点击一次隐藏对话框
        menuView.findViewById(R.id.reserve_hide_select_dialogIb).setOnClickListener(
        new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Detaches the picker from the popup's container without a layout pass, then
                // closes the popup.
                selectDialogWhellView.removeViewInLayout(sharetypepickerview);
                popupWindow.dismiss();
            }
        });
        menuView.findViewById(
        R.id.reserver_select_finish_background_btn).setOnClickListener(

        new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int i = shareType.getCurrentItem();
                int j = shareTypeInfo.getCurrentItem();
                // Index 0 on the type wheel picks the knowledge detail array and any other index
                // picks the life array; i=0, j=2 gives shareTypeArr[0] + "/" +
                // shareKnowledgeTypeArr[2].
                textView.setText(shareTypeArr[i] + "/" + (i == 0 ? shareKnowledgeTypeArr[j] : shareLifeTypeArr[j]));
                popupWindow.dismiss();
            }
        });
        // -1 is MATCH_PARENT, so the picker fills the container both ways.
        sharetypepickerview.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        selectDialogWhellView.addView(sharetypepickerview);
        // Anchored at the bottom of the window holding parentView, with zero offsets.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 获得现在到未来多久时间的描述
     */
    public static String getSpan(long future) {
        long fromDate = Calendar.getInstance().getTimeInMillis();
        long toDate = future;
        long diff = toDate - fromDate;
        // A moment already past gives "".
        if (diff < 0)
            return "";
        // Minutes and hours are remainders, days are whole: 90,061,000 ms (1 day, 1 h, 1 min, 1 s)
        // gives "1天1小时1分钟". Zero parts are omitted, so under a minute gives "".
        long minutes = (diff / (1000 * 60) % 60);
        long hours = (diff / (1000 * 60 * 60) % 24);
        long days = (diff / (1000 * 60 * 60 * 24));
        StringBuffer result = new StringBuffer();
        if (days > 0) {
            result = result.append(days + "天");
        }
        if (hours > 0)
            result = result.append(hours + "小时");
        if (minutes > 0)
            result = result.append(minutes + "分钟");
        return result.toString();
    }

    /**
     * 获得一个自定义分格染色过的字符串
     *
     * @param color 颜色
     * @param str   加入的文字
     */
    public static SpannableStringBuilder getText(int color, String str) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // SPAN_EXCLUSIVE_INCLUSIVE means text later appended at the end takes the color and 0.8
        // size, but text inserted at the start does not.
        style.setSpan(new ForegroundColorSpan(color), 0, str.length(),
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new RelativeSizeSpan(0.8f), 0, str.length(),
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * 获得一个自定义染色过的字符串
     *
     * @param color 颜色
     * @param str   加入的文字
     */
    public static SpannableStringBuilder getText1(int color, String str) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Color only, with the same span flags as getText, so appended text is colored too.
        style.setSpan(new ForegroundColorSpan(color), 0, str.length(),
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }



    /**
     * 比较消息的时间是否相差五分钟
     */
    public static boolean compareTime(long newTime, long lastTime) {
        // Integer division truncates to whole minutes, so 5 min 59 s gives 5 and false while 6 min
        // gives true; a lastTime later than newTime also gives false.
        return (newTime - lastTime) / 60000 > 5;
    }
}
