package com.fenlario.common.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Checks date text against a pattern.
 */
public class JudgeDate {
	private JudgeDate() {
	}

	/**
	 * True when the whole text is a real date in the pattern, e.g. "2014-02-30 10:00" is not.
	 */
	public static boolean isDate(String text, String pattern) {
		if (text == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return format.parse(text, pos) != null && pos.getIndex() == text.length();
	}
}
