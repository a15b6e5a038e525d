/*
 * Writes under one fixed tag. e and d log whatever isLogEnabled returns, and isLogEnabled only
 * reports whether the system allows WARN for that tag.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.util.Log;

public final class Logger2 {
	private static final String TAG = "Reaper";

	public static boolean isLogEnabled() {
		return Log.isLoggable(TAG, Log.WARN);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
