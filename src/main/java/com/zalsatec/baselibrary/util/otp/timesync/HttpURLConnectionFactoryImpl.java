/*
 * Default factory: opens the URL's own connection and returns it as an HttpURLConnection.
 */
package com.zalsatec.baselibrary.util.otp.timesync;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLConnectionFactoryImpl implements HttpURLConnectionFactory {
    @Override
    public HttpURLConnection openHttpUrl(URL url) throws IOException {
        // A non-HTTP scheme such as file yields another connection type, and this cast then throws
        // ClassCastException.
        return (HttpURLConnection) url.openConnection();
    }
}
