/*
 * Stores the time of the last clean in the "antivirus_shared" preferences file under two separate
 * keys: a string through saveLastCleanTime and a millisecond value through
 * saveLastCleanTimeMillis. getLastCleanTime reads only the long key. Every write uses commit,
 * which blocks until the value is written.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CleanTimeStore {
	/**
	 * 保存上一次清扫日期
	 */
	public static void saveLastCleanTime(Context context, String lastCleanTime) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"antivirus_shared", Context.MODE_APPEND);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("last_clean_time", lastCleanTime);
		editor.commit();
	}

	public static long getLastCleanTime(Context context) {
		// This is the fallback when no long has been saved yet, so the result is the current time
		// rather than zero.
		long dateLong = System.currentTimeMillis();

		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"antivirus_shared", Context.MODE_APPEND);

		return mySharedPreferences.getLong(
				"last_clean_time_long", dateLong);

	}

	/**
	 * 保存上一次清扫时间
	 */
	public static void saveLastCleanTimeMillis(Context context,
			long lastCleanTimeMillis) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"antivirus_shared", Context.MODE_APPEND);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putLong("last_clean_time_long", lastCleanTimeMillis);
		editor.commit();
	}



}
