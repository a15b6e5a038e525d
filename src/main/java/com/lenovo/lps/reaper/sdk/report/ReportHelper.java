/*
 * Both public methods lead to the one private report. It builds a plain-text body, posts it to the
 * analysis URL with the server timeouts, and counts the batch as taken only on status 200.
 */
package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.http.HttpClient;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.model.OtherAppInfo;
import com.lenovo.lps.reaper.sdk.server.ServerConfig;
import com.lenovo.lps.reaper.sdk.util.DebugMode;

import java.net.URL;

/**
 * Uploads the events another app left behind; returns how many the server took.
 */
public final class ReportHelper {

	public int reportEvents(Event[] events, OtherAppInfo otherAppInfo) {
		return report(events, otherAppInfo);
	}

	public int reportLevelRecords(Event[] records, OtherAppInfo otherAppInfo) {
		return report(records, otherAppInfo);
	}

	private int report(Event[] events, OtherAppInfo otherAppInfo) {
		// Nothing is sent for a null or empty batch or for missing app info, and the result is 0.
		if (events == null || events.length == 0 || otherAppInfo == null)
			return 0;
		StringBuilder body = new StringBuilder(otherAppInfo.toString());
		for (Event event : events) {
			// The app-info line comes first, then one line per event, each taken from the event's
			// toString.
			body.append("\n").append(event);
		}
		try {
			HttpRequestBuilder request = new HttpRequestBuilder();
			request.setMethod(1);
			request.setConnectTimeout(ServerConfig.getInstance().getConnectTimeout());
			request.setReadTimeout(ServerConfig.getInstance().getReadTimeout());
			request.setUrl(new URL(SdkConfig.getInstance().getAnalysisUrl()));
			request.setContentType("text/plain; charset=UTF-8");
			request.setBody(body.toString().getBytes("UTF-8"));
			// All or nothing: with 25 events, a 200 status gives 25 and any other status gives 0.
			return HttpClient.execute(request.build()).getStatusCode() == 200 ? events.length : 0;
		} catch (Exception e) {
			DebugMode.logException("ReportHelper", e.getMessage(), e);
			return 0;
		}
	}
}
