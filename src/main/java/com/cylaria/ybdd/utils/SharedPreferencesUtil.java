/*
 * Wraps the private preferences file named by MyContant.SPNAME with typed save and read methods.
 * Each save commits synchronously on the calling thread.
 */
package com.cylaria.ybdd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写SharedPreferences（MyContant.SPNAME）
 */
public class SharedPreferencesUtil {
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(MyContant.SPNAME, Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String readString(String key) {
		// A missing key reads as null here, while the boolean and long readers return the caller's
		// default.
		return sp.getString(key, null);
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean readBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void saveLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public long readLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}
}
