/*
 * Builds the week header and a fixed 6 × 7 grid of cells once; drawMonth then refills every cell
 * from calendarYear, calendarMonth and the two maps keyed by date text. Each call that changes the
 * month, the marks or the backgrounds redraws the whole grid. Only showCalendar also calls the
 * date-changed listener. A tap reports the cell's row and column and the date that cell shows at
 * that moment.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tarena.car.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月历控件：星期标题加 6 行 7 列的日期格，日期格含前后月份的日期。
 * 日期以 "yyyy-MM-dd" 表示；月份从 1 开始。
 */
public class KCalendar extends LinearLayout {

	private static final int ROWS = 6;
	private static final int COLS = 7;
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private final TextView[][] cells = new TextView[ROWS][COLS];
	private final String[][] dates = new String[ROWS][COLS];
	/**
	 * Both maps are looked up by the grid's own "%04d-%02d-%02d" text, so keys need a zero-padded
	 * year, month and day to match.
	 */
	private final Map<String, Integer> bgColors = new HashMap<String, Integer>();
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	private int calendarYear;
	private int calendarMonth;
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout week = new LinearLayout(getContext());
		for (String w : WEEK) {
			week.addView(newCell(w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = new LinearLayout(getContext());
			for (int c = 0; c < COLS; c++) {
				// Final copies of the loop indexes for the listener; dates is read at tap time, so
				// a cell reports whatever date it currently shows.
				final int fr = r, fc = c;
				TextView cell = newCell("");
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(fr, fc, dates[fr][fc]);
						}
					}
				});
				cells[r][c] = cell;
				// Zero size with weight 1 shares the width equally among seven cells; the rows
				// below likewise share the height left under the header.
				row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		Calendar now = Calendar.getInstance();
		calendarYear = now.get(Calendar.YEAR);
		calendarMonth = now.get(Calendar.MONTH) + 1;
		// The first month is drawn without calling the date-changed listener, which cannot be set
		// yet inside the constructor.
		drawMonth();
	}

	private TextView newCell(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	private void drawMonth() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(calendarYear, calendarMonth - 1, 1);
		// DAY_OF_WEEK counts Sunday as 1, so this moves back to the Sunday that starts the month's
		// first week; a month starting on a Wednesday (4) moves back 3 days, and one starting on
		// Sunday stays.
		cal.add(Calendar.DATE, 1 - cal.get(Calendar.DAY_OF_WEEK));
		// 42 consecutive days from there fill the grid, covering the end of the previous month and
		// the start of the next.
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLS; c++) {
				String date = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
				dates[r][c] = date;
				TextView cell = cells[r][c];
				cell.setText(String.valueOf(cal.get(Calendar.DATE)));
				cell.setTextColor(cal.get(Calendar.MONTH) + 1 == calendarMonth ? Color.BLACK : Color.LTGRAY);
				Integer bg = bgColors.get(date);
				// A missing key sets resource 0, which clears a background left from an earlier
				// month; the mark below the day number is cleared the same way.
				cell.setBackgroundResource(bg == null ? 0 : bg);
				Integer mark = marks.get(date);
				cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mark == null ? 0 : mark);
				cal.add(Calendar.DATE, 1);
			}
		}
	}

	/** 显示指定年月（月份从 1 开始），通知日期变化 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		drawMonth();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	/** 回到当前月份 */
	public void showCalendar() {
		Calendar now = Calendar.getInstance();
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public void lastMonth() {
		// January steps back to December of the year before; nextMonth wraps December to January
		// of the next year likewise.
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/** 给日期加标记，id 为标记图片，0 用默认标记；原有标记被替换 */
	public void addMarks(List<String> dateList, int id) {
		marks.clear();
		for (String date : dateList) {
			marks.put(date, id == 0 ? R.drawable.calendar_mark : id);
		}
		drawMonth();
	}

	public void setCalendarDayBgColor(String date, int resId) {
		bgColors.put(date, resId);
		drawMonth();
	}

	public void removeAllBgColor() {
		bgColors.clear();
		drawMonth();
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		onCalendarDateChangedListener = listener;
	}

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
