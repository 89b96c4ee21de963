/*
 * Static wrappers that read and write one string value in a named, app-private SharedPreferences
 * file.
 */
package com.selvora.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名存取SharedPreferences中的字符串
 */
public class SharedPreferecesUtils {

	/**
	 * 取值，未存过时返回null
	 */
	public static String getString(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	/**
	 * 存值（同步写入）
	 */
	public static void putString(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// commit blocks the calling thread until the value has been written to storage.
		sp.edit().putString(key, value).commit();
	}
}
