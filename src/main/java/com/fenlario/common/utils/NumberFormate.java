/*
 * Pads an integer string to at least two digits, so "7" becomes "07".
 */
package com.fenlario.common.utils;

import java.text.DecimalFormat;

public class NumberFormate {

	public static String formte(String s) {
		DecimalFormat df1 = new DecimalFormat("00");
		return df1.format(Integer.parseInt(s));
	}

}
