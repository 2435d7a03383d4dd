package com.fenlario.common.ui.wheelview;

import android.view.View;

import com.tarena.car.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Five wheels of a date and time picker (year, month, day, hour, minute) inside the given view;
 * the day wheel follows the length of the chosen month.
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private final View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** Set before initDateTimePicker; the text size is 3% of it. */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/** Numbers from..to as two-digit strings. */
	private static ArrayWheelAdapter<String> numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.format(Locale.US, "%02d", from + i);
		}
		return new ArrayWheelAdapter<String>(items);
	}

	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param month 0-based, as Calendar gives it
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(numbers(START_YEAR, END_YEAR));
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(numbers(1, 12));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setAdapter(numbers(1, daysOf(year, month)));
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(day - 1);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(numbers(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(h);

		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_mins.setAdapter(numbers(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(m);

		// A new year or month gives the day wheel that month's length.
		OnWheelChangedListener dayFollower = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_day.setAdapter(numbers(1, daysOf(wv_year.getCurrentItem() + START_YEAR,
						wv_month.getCurrentItem())));
			}
		};
		wv_year.addChangingListener(dayFollower);
		wv_month.addChangingListener(dayFollower);

		int textSize = (screenheight / 100) * 3;
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
	}

	/** The chosen time as "yyyy-MM-dd HH:mm". */
	public String getTime() {
		return String.format(Locale.US, "%d-%02d-%02d %02d:%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(),
				wv_mins.getCurrentItem());
	}
}
