/*
 * Static checks for user input plus a URL-encoding helper; the validators trim their input and
 * return false for null instead of throwing.
 */
package com.selvora.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 输入校验用的字符串工具
 */
public class StringUtils {

	// 大陆手机号：1开头，第二位3~9，共11位
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * null、空白串以及服务器返回的"null"都算空
	 */
	public static boolean isNull(String str) {
		// Trims before comparing, so " NULL " also counts as empty.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 是否为有效的大陆手机号码
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * 是否为有效的电子邮箱
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 是否同时包含字母和数字
	 */
	public static boolean checkHasLetNum(String str) {
		if (str == null) {
			return false;
		}
		boolean hasLetter = false;
		boolean hasDigit = false;
		// Only ASCII letters and digits count and other characters are skipped, so "abc-123"
		// passes and "abcdef" fails.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				hasLetter = true;
			} else if (c >= '0' && c <= '9') {
				hasDigit = true;
			}
		}
		return hasLetter && hasDigit;
	}

	/**
	 * 参数值按UTF-8做URL编码，再拼进"k=v&..."请求串
	 */
	public static String encode(String str) {
		try {
			// String.valueOf turns null into the four letters null before encoding; every Java
			// platform supports UTF-8, so the catch branch is not reached.
			return URLEncoder.encode(String.valueOf(str), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
