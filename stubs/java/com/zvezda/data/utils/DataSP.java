/*
 * Stand-in for DataSP of the outside library com.zvezda.data (not served by any registry):
 * int values kept in a named SharedPreferences file.
 */
package com.zvezda.data.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSP {

	private final SharedPreferences sp;

	public DataSP(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getIValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
