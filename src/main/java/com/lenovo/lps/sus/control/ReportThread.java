package com.lenovo.lps.sus.control;

import com.lenovo.lps.sus.utils.Logger2;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports a download step to the update server by requesting the given address once.
 */
public final class ReportThread extends Thread {
	private final String url;

	public ReportThread(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(10000);
			Logger2.debug("SUS", "report " + url + " -> " + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			Logger2.info("SUS", "report failed: " + e);
		}
	}
}
