/*
 * Provides one shared OkHttp client whose network interceptor stamps every outgoing request with a
 * fixed user-agent string and the current session cookie. The session cookie lives in a static
 * field set through addCookieStore and read under the same class lock by getCookieValue. Requests
 * sent after a new cookie is stored pick up the new value without rebuilding the client.
 */
package com.zalsatec.sdklibrary.http;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.CommonUtils;

import java.io.IOException;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BoxClient {
    private static final String SEPARATOR = "_";
    /**
     * Computed once at class load. For version name 2.1, model M1 and SDK 30 it reads
     * LDClientAndroid_2.1_M1_SDK30.
     */
    private static final String mUserAgent = getUserAgent(ContextBase.getInstance());
    private static final OkHttpClient mClient;
    private static Cookie mCookie;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        // Removing the header first keeps a single User-Agent header instead of
                        // adding a second one.
                        Request requestWithUserAgent = originalRequest.newBuilder()
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", mUserAgent)
                                .addHeader("Cookie", getCookieString())
                                .build();
                        return chain.proceed(requestWithUserAgent);
                    }
                })
                .retryOnConnectionFailure(true);

        mClient = builder.build();
    }

    public static OkHttpClient getHttpClient() {
        return mClient;
    }

    private static String getUserAgent(Context context) {
        return "LDClientAndroid" + SEPARATOR + CommonUtils.getVersionName(context) +
                SEPARATOR + Build.MODEL + SEPARATOR + "SDK" + Build.VERSION.SDK_INT;
    }

    public static String getCookieString() {
        // With no cookie stored, the value part is empty, leaving only the name and the equals
        // sign.
        return String.format("X-LENOVO-SESS-ID=%s", getCookieValue());
    }

    private synchronized static String getCookieValue() {
        if (mCookie != null) {
            return mCookie.value();
        } else {
            return "";
        }
    }

    public synchronized static void addCookieStore(Cookie cookie, String userId) {
        CookieManager cookieManager = CookieManager.getInstance();
        // WebView cookies are cleared and flushed before the new session cookie replaces the old
        // one.
        cookieManager.removeAllCookie();
        syncCookie();
        mCookie = cookie;
    }

    public static Cookie buildCookie(final String value) {
        return new Cookie.Builder()
            .domain("lenvovcloud")
            .name("X-LENOVO-SESS-ID")
            .value(value)
            .build();
    }

    public static void syncCookie() {
        // CookieManager.flush exists only from API 21 (LOLLIPOP), so older releases skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.flush();
        }
    }

    public static void shutdown() {
    }
}
