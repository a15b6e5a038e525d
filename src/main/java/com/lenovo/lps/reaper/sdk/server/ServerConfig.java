/*
 * Holds fixed settings in final fields: a 10 s connect timeout, a 15 s read timeout, a next
 * message time of 0 and messaging switched on. isEventEnabled accepts every event.
 */
package com.lenovo.lps.reaper.sdk.server;

/**
 * What the report server allows and how long the SDK waits for it.
 */
public final class ServerConfig {
	private static final ServerConfig INSTANCE = new ServerConfig();

	/**
	 * In milliseconds, the unit HttpURLConnection expects when HttpClient applies it.
	 */
	private final int connectTimeout = 10000;
	private final int readTimeout = 15000;
	private final long nextMessageTime = 0;
	private final boolean messageEnabled = true;

	public static ServerConfig getInstance() {
		return INSTANCE;
	}

	public boolean isEventEnabled(String category, String action, double value) {
		return true;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public long getNextMessageTime() {
		return nextMessageTime;
	}

	public boolean isMessageEnabled() {
		return messageEnabled;
	}
}
