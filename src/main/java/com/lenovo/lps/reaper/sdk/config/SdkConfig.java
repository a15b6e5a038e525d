/*
 * A process-wide singleton. init fills it with the application context, the report server address,
 * and this app's version and installer. The getters then combine that state with the Build fields,
 * the default Locale and system services to describe the app and device. Getters that use context
 * need init to have run first.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The app and device data sent with events and messages, and the server the SDK reports to.
 */
public final class SdkConfig {
	private static final String SDK_VERSION = "14";
	private static final SdkConfig INSTANCE = new SdkConfig();

	private Context context;
	private String serverUrl;
	/**
	 * Empty until init finds an installer package; getChannel and getAppChannel both return this
	 * same value.
	 */
	private String channel = "";
	private int appVersionCode;
	private String appVersionName = "";
	private boolean unknownHost;

	public static SdkConfig getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String serverUrl) {
		// Keeps the application context rather than the caller's, so an activity passed in is not
		// held by the singleton.
		this.context = context.getApplicationContext();
		this.serverUrl = serverUrl;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersionCode = info.versionCode;
			// A package without a version name gets an empty string here instead of null.
			appVersionName = info.versionName == null ? "" : info.versionName;
			String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			channel = installer == null ? "" : installer;
		} catch (Exception e) {
			appVersionCode = 0;
		}
	}

	public Context getContext() {
		return context;
	}

	public String getAnalysisUrl() {
		// Plain concatenation: a serverUrl ending in "/" gives a path starting with "//reaper".
		return serverUrl + "/reaper/events";
	}

	public String getMessageUrl() {
		return serverUrl + "/reaper/messages";
	}

	public void setUnknownHost(boolean unknownHost) {
		this.unknownHost = unknownHost;
	}

	public String getAppKey() {
		// The app key is the package name of the initialized context.
		return context.getPackageName();
	}

	public String getPid() {
		return Build.PRODUCT;
	}

	public String getCid() {
		// ANDROID_ID from the secure settings, read again on each call.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getSdkVersion() {
		return SDK_VERSION;
	}

	public String getChannel() {
		return channel;
	}

	public String getAppChannel() {
		return channel;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getResolution() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first, so 1080 and 1920 give "1080x1920"; the metrics follow the current
		// orientation.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public String getLanguage() {
		return Locale.getDefault().toString();
	}

	public String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// An empty string when no network is active.
		return info == null ? "" : info.getTypeName();
	}
}
