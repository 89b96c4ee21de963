/*
 * Validates an 18-character ID number in three fail-fast stages: the regex shape, a strictly
 * parsed yyyyMMdd birth date in characters 6 to 13, and a weighted check character. The input is
 * trimmed and upper-cased first, so surrounding spaces and a lowercase x are accepted.
 */
package com.selvora.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号码校验：格式、出生日期、校验码
 */
public class IDCheck {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 号码有效返回true
	 */
	public static boolean checkID(String id) {
		if (id == null) {
			return false;
		}
		id = id.trim().toUpperCase(Locale.US);
		if (!id.matches("[1-9]\\d{16}[0-9X]")) {
			return false;
		}
		// 出生日期：1900年以后的真实日期，且不晚于今天
		String birth = id.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Non-lenient parsing makes impossible values such as month 13 or day 32 throw instead of
		// rolling over into the next month.
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			// The date is parsed at midnight, so a birth date of today is not after now and still
			// passes.
			if (Integer.parseInt(birth.substring(0, 4)) < 1900 || date.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks the
		// expected last character; for example a sum of 126 gives 126 % 11 = 5, which selects
		// CHECK_CODES[5], '7'.
		return id.charAt(17) == CHECK_CODES[sum % 11];
	}
}
