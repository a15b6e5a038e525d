/*
 * Carries the result of one HTTP call: response code, body stream, ETag, header map and content
 * length. The constructor that takes a header map is the only one that builds mHeaders and derives
 * the ETag from the headers. With the other two constructors, getResponseHeaders returns null.
 * Content length stays -1 until setContentLength is called, and the setters let a caller replace
 * the stream, ETag and code afterwards.
 */
package com.zalsatec.sdklibrary.remote.api;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpResponse {
    /**
     * 返回响应流
     */
    private InputStream mHttpInputStream;

    /**
     * etag 信息
     */
    private String mHttpETag;

    /**
     * 返回响应码
     */
    private int mResponseCode;

    /**
     * 返回响应头
     */
    private Map<String, List<String>> mHeaders;

    /**
     * 内容长度
     */
    private long mContentLength = -1;

    public HttpResponse(int responseCode) {
        mResponseCode = responseCode;
    }

    public HttpResponse(int responseCode, InputStream is, String eTag) {
        mResponseCode = responseCode;
        mHttpInputStream = is;
        mHttpETag = eTag;
    }

    public HttpResponse(int responseCode, InputStream is, Map<String, List<String>> headers) {
        mResponseCode = responseCode;
        mHttpInputStream = is;
        // The caller's map and each value list are copied, so later changes to them do not reach
        // this response. getResponseHeaders hands out this copy directly rather than a further
        // copy. The headers argument must not be null, or entrySet throws.
        mHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            List<String> strings = new ArrayList<>();
            strings.addAll(entry.getValue());
            String stringKey = entry.getKey();
            // Header maps like the one from HttpURLConnection keep the status line under a null
            // key, and that entry is stored under StatusLine. For example, {null: [HTTP/1.1 200
            // OK], Etag: [x]} becomes {StatusLine: [HTTP/1.1 200 OK], Etag: [x]}. Keys in the copy
            // stay case-sensitive; only the ETag lookup below ignores case.
            if (stringKey == null)
                stringKey = "StatusLine";
            mHeaders.put(stringKey, strings);
        }

        // The ETag is looked up in the caller's map under the key httpETag, else under the standard
        // ETag header name in any letter case. Only the first value is used, and if there is none
        // the ETag stays null.
        List<String> stringsEtag = headers.get("httpETag");
        if (stringsEtag == null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if ("ETag".equalsIgnoreCase(entry.getKey())) {
                    stringsEtag = entry.getValue();
                    break;
                }
            }
        }
        if (stringsEtag != null && stringsEtag.size() > 0) {
            mHttpETag = stringsEtag.get(0);
        }
    }

    public InputStream getHttpInputStream() {
        return mHttpInputStream;
    }

    public void setHttpInputStream(InputStream httpInputStream) {
        mHttpInputStream = httpInputStream;
    }

    public String getHttpETag() {
        return mHttpETag;
    }

    public void setHttpETag(String httpETag) {
        mHttpETag = httpETag;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return mHeaders;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public void setContentLength(long contentLength) {
        mContentLength = contentLength;
    }
}
