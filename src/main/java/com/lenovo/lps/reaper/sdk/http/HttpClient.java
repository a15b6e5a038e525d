/*
 * Sends one request described by an HttpRequestBuilder over HttpURLConnection and reads the whole
 * response body into an HttpResult as UTF-8 text, for success and error statuses alike.
 */
package com.lenovo.lps.reaper.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.util.Map;

public final class HttpClient {

	public static HttpResult execute(HttpRequestBuilder request) throws IOException, GeneralSecurityException {
		HttpURLConnection conn = (HttpURLConnection) request.url.openConnection();
		try {
			// Any method value other than 1 gives GET.
			conn.setRequestMethod(request.method == 1 ? "POST" : "GET");
			conn.setConnectTimeout(request.connectTimeout);
			conn.setReadTimeout(request.readTimeout);
			if (request.contentType != null)
				conn.setRequestProperty("Content-Type", request.contentType);
			for (Map.Entry<String, String> header : request.headers.entrySet()) {
				// HTTP has no header without a name: such a header is left out.
				if (header.getKey().length() > 0)
					conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.body != null) {
				conn.setDoOutput(true);
				// Fixed-length mode streams the body with a known length instead of buffering it
				// first.
				conn.setFixedLengthStreamingMode(request.body.length);
				OutputStream out = conn.getOutputStream();
				out.write(request.body);
				out.close();
			}
			int status = conn.getResponseCode();
			// Statuses of 400 and above carry their body on the error stream, and getInputStream
			// would throw for them.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// getErrorStream can return null, and the result then has an empty body.
			if (in != null) {
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream; this loop also stops on 0.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			return new HttpResult(status, body.toString("UTF-8"));
		} finally {
			// Runs on success and on any exception, so the connection is released either way.
			conn.disconnect();
		}
	}
}
