package com.lenovo.lps.sus.control;

/**
 * How an update runs: silent and background updates show the user nothing.
 */
public final class UpdateControl {
	private static boolean silentMode;
	private static boolean backgroundMode;

	public static boolean isSilentMode() {
		return silentMode;
	}

	public static boolean isBackgroundMode() {
		return backgroundMode;
	}
}
