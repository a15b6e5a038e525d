/*
 * Alias getters over HttpResponse: getStatusCode, getInputStream and getHeaders each return what
 * the matching base getter returns, so this class keeps no state of its own.
 */
package com.zalsatec.sdklibrary.remote.api;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * RemoteApiClient 的响应：HttpResponse 的状态码、响应流和响应头，按 RemoteApiClient 调用方的名字取
 */
public class HttpResponse2 extends HttpResponse {

    public HttpResponse2(int statusCode, InputStream inputStream, Map<String, List<String>> headers) {
        super(statusCode, inputStream, headers);
    }

    public int getStatusCode() {
        return getResponseCode();
    }

    public InputStream getInputStream() {
        return getHttpInputStream();
    }

    public Map<String, List<String>> getHeaders() {
        return getResponseHeaders();
    }
}
