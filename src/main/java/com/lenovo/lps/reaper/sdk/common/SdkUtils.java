package com.lenovo.lps.reaper.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;

public final class SdkUtils {

	/**
	 * The SDK works once it has been initialized with a context.
	 */
	public static boolean isEnabled() {
		return SdkConfig.getInstance().getContext() != null;
	}

	private static NetworkInfo activeNetwork() {
		Context context = SdkConfig.getInstance().getContext();
		ConnectivityManager cm = context == null ? null
				: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * The connectivity type of the active network, or -1 without one.
	 */
	public static int getNetworkStatus() {
		NetworkInfo info = activeNetwork();
		return info == null || !info.isConnected() ? -1 : info.getType();
	}

	public static int getNetSubType() {
		NetworkInfo info = activeNetwork();
		return info == null ? 0 : info.getSubtype();
	}
}
