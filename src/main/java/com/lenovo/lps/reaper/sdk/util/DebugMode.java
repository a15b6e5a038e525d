/*
 * Static wrappers over android.util.Log. debug and logMessage print only while the flag is on;
 * info, warn, error, logError and logException print every time.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.util.Log;

/**
 * Log output of the SDK; debug lines are written only in debug mode.
 */
public final class DebugMode {
	/**
	 * Starts false, and no method here changes it.
	 */
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	public static void debug(String tag, String msg) {
		if (debug)
			Log.d(tag, msg);
	}

	public static void logMessage(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logException(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
