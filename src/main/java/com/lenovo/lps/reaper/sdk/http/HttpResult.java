/*
 * An immutable pair of status code and body text that can only be created inside the http package.
 */
package com.lenovo.lps.reaper.sdk.http;

public final class HttpResult {
	private final int statusCode;
	private final String body;

	HttpResult(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}
