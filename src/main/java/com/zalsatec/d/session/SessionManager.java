/*
 * Holds one process-wide session cookie and one shared OkHttp client. The client's interceptor
 * stamps every request with a fixed User-Agent and with a Cookie header built from the current
 * session. setSession swaps the stored cookie and clears the WebView cookie store. The header is
 * read per request, so the client's next request carries the new value. The client and the user
 * agent are both built once, when the class is first loaded.
 */
package com.zalsatec.d.session;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.HttpConfig;

import java.io.IOException;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class SessionManager {

    private static final OkHttpClient client;

    private static Cookie session;
    /**
     * This is built at class initialisation from the app version name, the device model and the
     * SDK level, and it does not change afterwards.
     */
    private static final String userAgent = buildUserAgent(ContextBase.getInstance());

    public static void release() {
    }

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(final Chain chain) throws IOException {
                // Any existing User-Agent is removed first so the request carries exactly one,
                // while the Cookie header is added alongside any the request already has.
                return chain.proceed(
                        chain.request()
                                .newBuilder()
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", userAgent)
                                .addHeader("Cookie", getSessionCookie())
                                .build());
            }
        });
        builder.retryOnConnectionFailure(true);
        builder.hostnameVerifier(new HttpConfig.DefaultHostnameVerifier());
        builder.sslSocketFactory(HttpConfig.createSslSocketFactory(), new HttpConfig.DefaultTrustManager());
        client = builder.build();
    }

    public static String getSessionCookie() {
        // The header name matches the cookie name set in createSession. With no session stored,
        // the part after the equals sign is empty.
        return String.format("X-LENOVO-SESS-ID=%s", getSessionId());
    }

    /**
     * This shares the class lock with setSession, so a read never overlaps a session swap.
     */
    private static synchronized String getSessionId() {
        if (session != null) {
            return session.value();
        }
        return "";
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static void flushCookies() {
        // CookieManager.flush exists only from API 21, so nothing is flushed on older levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        }
    }

    private static String buildUserAgent(Context context) {
        String version = CommonUtils.getAppVersionName(context);
        return "LDClientAndroid_" + version + "_" + android.os.Build.MODEL + "_SDK" + android.os.Build.VERSION.SDK_INT;
    }

    /**
     * All WebView cookies are removed and flushed before the new cookie is stored, and this runs
     * under the same lock as getSessionId.
     */
    public static synchronized void setSession(final Cookie newSession, final String hostUrl) {
        CookieManager.getInstance().removeAllCookie();
        flushCookies();
        session = newSession;
    }

    /**
     * This builds a cookie with the fixed name used by the request header, ready to pass to
     * setSession.
     */
    public static Cookie createSession(String sessionId) {
        Cookie.Builder builder = new Cookie.Builder();
        builder.domain("lenvovcloud");
        builder.name("X-LENOVO-SESS-ID");
        builder.value(sessionId);
        return builder.build();
    }
}
