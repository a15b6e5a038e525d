/*
 * Abstracts opening an HttpURLConnection for a URL, so callers can substitute how connections are
 * created.
 */
package com.zalsatec.baselibrary.util.otp.timesync;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface HttpURLConnectionFactory {
    HttpURLConnection openHttpUrl(URL url) throws IOException;
}
