/*
 * A mutable holder whose package-private fields HttpClient reads directly; build returns the same
 * object, so any change made after build still affects the request.
 */
package com.lenovo.lps.reaper.sdk.http;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a request for HttpClient; method 0 is GET, 1 is POST.
 */
public final class HttpRequestBuilder {
	/**
	 * Starts at 0, meaning GET.
	 */
	int method;
	/**
	 * The default of 0 means no timeout for HttpURLConnection.
	 */
	int connectTimeout;
	int readTimeout;
	URL url;
	String contentType;
	byte[] body;
	/**
	 * Keeps insertion order; adding a name twice keeps its first position and the last value.
	 */
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void setMethod(int method) {
		this.method = method;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public HttpRequestBuilder build() {
		return this;
	}
}
