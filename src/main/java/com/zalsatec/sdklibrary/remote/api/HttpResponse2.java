package com.zalsatec.sdklibrary.remote.api;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RemoteApiClient 的响应：状态码、响应流、响应头和内容长度
 */
public class HttpResponse2 {
    private int mStatusCode;
    private InputStream mInputStream;
    private Map<String, List<String>> mHeaders = new HashMap<>();
    private long mContentLength = -1;

    /**
     * 响应头按值复制，null 键（状态行）存为 StatusLine
     */
    public HttpResponse2(int statusCode, InputStream inputStream, Map<String, List<String>> headers) {
        mStatusCode = statusCode;
        mInputStream = inputStream;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            mHeaders.put(key == null ? "StatusLine" : key, new ArrayList<>(entry.getValue()));
        }
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public void setContentLength(long contentLength) {
        mContentLength = contentLength;
    }
}
