/*
 * A mutable set of another app's identifying values, filled through setters and read only through
 * toString. ReportHelper puts that string at the head of its upload body.
 */
package com.lenovo.lps.reaper.sdk.model;

/**
 * The app that left a reaper database file behind, as its file name tells.
 */
public final class OtherAppInfo {
	private String packageName;
	private String appKey;
	private String channel;
	private int maxLevel;
	private int maxMinutes;
	private String productKey;
	private String appVerName;
	private boolean reported;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public void setMaxMinutes(int maxMinutes) {
		this.maxMinutes = maxMinutes;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public void setAppVerName(String appVerName) {
		this.appVerName = appVerName;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

	@Override
	public String toString() {
		// Unset fields print as null for strings, 0 for numbers and false for reported, giving for
		// example "packageName=null appKey=null".
		return "packageName=" + packageName + " appKey=" + appKey + " channel=" + channel
				+ " maxLevel=" + maxLevel + " maxMinutes=" + maxMinutes + " productKey=" + productKey
				+ " appVerName=" + appVerName + " reported=" + reported;
	}
}
