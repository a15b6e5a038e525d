/*
 * Holds the URL, connect timeout and read timeout of one request. They are set once in the
 * constructor and exposed only through protected getters, so only this package and subclasses can
 * read them.
 */
package com.zalsatec.sdklibrary.remote.api;

public class HttpRequest {
    /**
     * 请求URL
     */
    private String mUrl;

    /**
     * 连接超时时间
     */
    private int mConnectTimeout;

    /**
     * 读取超时时间
     */
    private int mReadTimeout;

    public HttpRequest(String url, int connectTimeout, int readTimeout) {
        mUrl = url;
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;
    }

    protected String getUrl() {
        return mUrl;
    }

    protected int getConnectTimeout() {
        return mConnectTimeout;
    }

    protected int getReadTimeout() {
        return mReadTimeout;
    }
}
