/*
 * Builds the headers shared by every request (user agent, session cookie, language cookie) and
 * sends requests through NetConnect. getParseData turns each response into a JSONObject and maps
 * failures to BoxServerException codes. The session cookie lives in the static sSessionCookie: a
 * buildSessionCookie overload sets it, and getCookieString reads it on each request, so it must be
 * set before authenticated calls. Network failures are retried up to sRetryTimes attempts, and the
 * per-thread handleNetwkFailure flag switches error codes to the RUNTIME_ form. The download and
 * upload helpers return the raw HttpResponse for the caller to read.
 */
package com.zalsatec.sdklibrary.remote.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.common.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test.scheme.lenovodata.com.sdklibrary.R;

public class RequestParser {
    /**
     * Shared across threads and null until a buildSessionCookie overload runs; while null, the
     * cookie helpers send only the language cookie.
     */
    public static String sSessionCookie;
    private static String SEPARATOR = "_";
    /**
     * Prefix added to error codes when the current thread's handleNetwkFailure is false, giving
     * for example "RUNTIME_ERROR_1003".
     */
    public static String RUNTIME = "RUNTIME_";
    /**
     * Key under which getParseData stores the HTTP status in each JSONObject it builds.
     */
    public static String RESPONSE_CODE = "ResponseCode";
    private static final String TAG = "RequestParser";

    public static final ThreadLocal<Boolean> networkUsed = new ThreadLocal<>();
    /**
     * Only an explicit false changes behavior: final failures get RUNTIME_ codes, and an empty
     * body with status OK returns a status-only object instead of throwing. Unset (null) and true
     * behave the same.
     */
    public static final ThreadLocal<Boolean> handleNetwkFailure = new ThreadLocal<>();
    /**
     * Counts attempts, not extra retries: with 2, a timeout on the first attempt is retried once
     * and a second timeout throws.
     */
    private static int sRetryTimes = 2;

    /**
     * Fields are joined by SEPARATOR, but the SDK level follows "SDK" directly; for version 3.2.1
     * on model "Pixel 5" at API 30 this gives "LDClientAndroid_3.2.1_Pixel 5_SDK30".
     */
    public static String getUserAgent() {
        StringBuilder builder = new StringBuilder();
        Context context = ContextBase.getInstance();
        builder.append("LDClientAndroid").append(SEPARATOR)
                .append(CommonUtils.getVersionName(context)).append(SEPARATOR)
                .append(Build.MODEL).append(SEPARATOR)
                .append("SDK").append(Build.VERSION.SDK_INT);
        return builder.toString();
    }

    /**
     * Copies in 512-byte chunks until read returns -1; neither stream is closed or flushed here,
     * so the caller keeps ownership of both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[512];
        int count = -1;
        while ((count = is.read(bytes)) != -1) {
            os.write(bytes, 0, count);
        }
    }

    /**
     * Overwrites any earlier session cookie, and the value is inserted without encoding.
     */
    public static void buildSessionCookie(String sessionId) {
        sSessionCookie = "X-LENOVO-SESS-ID=" + sessionId;
    }

    public static void buildSessionCookie(String cookieName, String cookieValue) {
        sSessionCookie = cookieName + "=" + cookieValue;
    }

    /**
     * Matches substrings of the whole locale string: anything containing "en" maps to en; a zh
     * locale containing "cn" or "CN" (zh_CN) maps to zh, other zh locales such as zh_TW map to tw,
     * and every other locale falls back to zh.
     */
    public static String buildLanguageCookie() {
        Context context = ContextBase.getInstance();
        Locale cLocale = context.getResources().getConfiguration().locale;
        String language = cLocale.toString();
        if (language.contains("en")) {
            return "language=" + "en";
        } else if (language.contains("zh")) {
            if (language.contains("cn") || language.contains("CN")) {
                return "language=" + "zh";
            } else {
                return "language=" + "tw";
            }
        } else {
            return "language=" + "zh";
        }
    }

    /**
     * Joins with "&" for URL use, for example "X-LENOVO-SESS-ID=abc&language=en", whereas
     * getCookieString joins with ";" as a Cookie header does.
     */
    public static String getUrlCookieString() {
        String languageCookie = buildLanguageCookie();
        if (sSessionCookie != null) {
            return sSessionCookie + "&" + languageCookie;
        } else {
            return languageCookie;
        }
    }

    /**
     * Every branch of buildLanguageCookie returns a string, so this never returns null and
     * callers' null checks always add a Cookie header.
     */
    public static String getCookieString() {
        String languageCookie = buildLanguageCookie();
        if (sSessionCookie != null) {
            return sSessionCookie + ";" + languageCookie;
        } else {
            return languageCookie;
        }
    }

    public static String getCookie() {
        return sSessionCookie;
    }

    /**
     * 通过 url 取得该服务器的 json
     */
    public static JSONObject getParseData(String url, Map<String, Object> params, int requestMethod, boolean needSetCookie)
            throws BoxServerException {
        Map<String, String> header = null;
        HttpResponse response = null;
        NetConnect connect = new NetConnect();

        if (null == url || url.isEmpty()) {
            Log.e(TAG, "HTTP url is null !!! ");
            throw new BoxServerException("ERROR_1001", "Http url null");
        }

        String cookie = getCookieString();
        if (null != cookie) {
            header = new HashMap<>();
            header.put("Cookie", cookie);
        }
        Context mContext = ContextBase.getInstance();
        // Each iteration is one attempt. A return leaves at once; caught timeouts, unknown hosts
        // and IOExceptions move to the next attempt unless it is the last.
        for (int i = 0; i < sRetryTimes; i++) {
            try {
                // 3: no network available
                if (AppUtils.getNetStatus(mContext) != 3) {
                    long t1 = System.currentTimeMillis();
                    HttpRequest request = new HttpRequest(url, 0, 0);
                    // 1: GET, 2: POST
                    if (requestMethod == NetConnect.GET) {
                        String userAgent = getUserAgent();
                        response = connect.doGet(params, request, header, userAgent, needSetCookie);

                    } else if (requestMethod == NetConnect.POST) {
                        response = connect.doPost(params, request, header, getUserAgent());
                    }

                    // Stays null when requestMethod is neither GET nor POST, because no request is
                    // sent, and the caller gets null back.
                    if (response == null) {
                        return null;
                    }

                    // With no body, only the status is returned; for a redirect, the first
                    // Location header value is added so the caller can follow it.
                    if (response.getHttpInputStream() == null) {
                        JSONObject httpcode = new JSONObject();
                        int nResponseCode = response.getResponseCode();
                        httpcode.put(RESPONSE_CODE, nResponseCode);

                        if (nResponseCode == NetConnect.RESPONSE_REDIRECT) {
                            List<String> lsLocation = response.getResponseHeaders().get("Location");
                            String strLocation = lsLocation != null && !lsLocation.isEmpty() ? lsLocation.get(0) : null;

                            if (strLocation != null && !strLocation.equals("")) {
                                httpcode.put("Location", strLocation);
                            }
                        }

                        return httpcode;
                    }

                    String result = null;
                    InputStream inputStream = response.getHttpInputStream();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    try {
                        copyStream(inputStream, stream);
                    } finally {
                        inputStream.close();
                    }
                    // Decodes the bytes with the platform default charset.
                    result = stream.toString();

                    Log.d(TAG, "url:[" + url + "],time spent:[" + (System.currentTimeMillis() - t1) + "],result:[" + result + "]");

                    // The body's first character picks its shape: an object is parsed and the
                    // status is added to it; an array or plain text is wrapped under "result". A
                    // 200 response with body "[1,2]" gives {"result":[1,2],"ResponseCode":200}.
                    if (result.length() > 0) {
                        if (result.startsWith("{")) {
                            JSONObject jsonObject = new JSONObject(result);
                            jsonObject.put(RESPONSE_CODE, response.getResponseCode());

                            // A 401 whose code is "Invalid session" sends both broadcasts, but the
                            // parsed object is still returned to the caller.
                            if (response.getResponseCode() == NetConnect.RESPONSE_UNAHTHORIZED
                                    && jsonObject.has("code")
                                    && jsonObject.optString("code").equals("Invalid session")) { // Session timeout
                                Intent sessionintent = new Intent("BOX_INTENT_OFFLINE_CHECK");
                                ContextBase.getInstance().sendBroadcast(sessionintent);

                                Intent intent = new Intent("box.zalsatec.session.timeout");
                                ContextBase.getInstance().sendBroadcast(intent);
                            } else if (url.contains("/tfa/sms") ||
                                    url.contains("/user/login_new") ||
                                    url.contains(DynamicURIBase.getInstance().getEnterpriseAuthURIFull()) ||
                                    url.contains(DynamicURIBase.getInstance().getEnterpriseCodeAuthUriFull())
                                    ) { // 登录相关请求需要保存 cookie
                                // Only login-related URLs reach this, and it stores the session
                                // Set-Cookie in ContextBase.mLoginCookieInfo; sSessionCookie is
                                // not changed here.
                                getCookieInfo(response.getResponseHeaders(), jsonObject);
                            }

                            return jsonObject;
                        } else if (result.startsWith("[")) {
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", jsonArray);
                            jsonObject.put(RESPONSE_CODE, response.getResponseCode());
                            return jsonObject;
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", result);
                            jsonObject.put(RESPONSE_CODE, response.getResponseCode());
                            return jsonObject;
                        }

                    } else {
                        // An empty body ends the call without a retry, throwing unless the thread
                        // flag is false and the status is OK.
                        if (handleNetwkFailure.get() != null && !handleNetwkFailure.get()) {
                            if (response.getResponseCode() != NetConnect.RESPONSE_OK) {
                                throw new BoxServerException(RUNTIME + "ERROR_1003",
                                        "Host null data");
                            } else {
                                JSONObject httpcode = new JSONObject();
                                httpcode.put(RESPONSE_CODE, response.getResponseCode());
                                return httpcode;
                            }
                        }
                        throw new BoxServerException("ERROR_1001",
                                "Host null data");
                    }
                } else {
                    throw new BoxServerException("ERROR_1003", mContext.getString(R.string.network_error));
                }
            } catch (SocketTimeoutException e) {
                // Retries unless this was the last attempt; the final timeout becomes ERROR_1002,
                // or the RUNTIME_ form.
                if (i != sRetryTimes - 1) {
                    continue;
                }
                Log.e(TAG, "Socket timeout!!!" + url, e);
                if (handleNetwkFailure.get() != null && !handleNetwkFailure.get()) {
                    throw new BoxServerException(RUNTIME + "ERROR_1003", e.getMessage());
                }
                throw new BoxServerException("ERROR_1002", e.getMessage());
            } catch (UnknownHostException e) {
                if (i != sRetryTimes - 1) {
                    continue;
                }
                Log.e(TAG, "A UnknownHost exception, maybe network problem, "
                        + url, e);
                if (handleNetwkFailure.get() != null && !handleNetwkFailure.get()) {
                    throw new BoxServerException(RUNTIME + "ERROR_1003", e.getMessage());
                }
                throw new BoxServerException("ERROR_1001", e.getMessage());
            } catch (JSONException e) {
                Log.e(TAG, "Json parse fail, " + url, e);
                if (handleNetwkFailure.get() != null && !handleNetwkFailure.get()) {
                    throw new BoxServerException(RUNTIME + "ERROR_1003", e.getMessage());
                }
                throw new BoxServerException("ERROR_1004", e.getMessage());
            } catch (IOException e) {
                // This message is checked before the retry test, so such a failure broadcasts a
                // session timeout and returns null without retrying.
                if (e.getMessage() != null && e.getMessage().contains("No authentication challenges found")) {
                    Intent intent = new Intent("box.zalsatec.session.timeout");
                    ContextBase.getInstance().sendBroadcast(intent);
                    return null;
                }
                if (i != sRetryTimes - 1) {
                    continue;
                }
                Log.e(TAG, "Json data io fail, " + url, e);
                if (handleNetwkFailure.get() != null && !handleNetwkFailure.get()) {
                    throw new BoxServerException(RUNTIME + "ERROR_1008", e.getMessage());
                }
                throw new BoxServerException("ERROR_1008", e.getMessage());
            }
        }
        // Every catch throws on the last attempt, so this is reached only when sRetryTimes is zero
        // or less.
        return null;
    }

    /**
     * Same as the four-argument form with needSetCookie false.
     */
    public static JSONObject getParseData(String url, Map<String, Object> params,
            int requestMethod) throws BoxServerException {
        return getParseData(url, params, requestMethod, false);
    }

    /**
     * Matches the header key exactly and case-sensitively. It stores the first value starting with
     * the session prefix and then stops; an exception while scanning is printed and the loop moves
     * to the next key.
     */
    public static void getCookieInfo(Map<String, List<String>> responseHeader, JSONObject result) {
        for (String key : responseHeader.keySet()) {
            if (!key.equals("Set-Cookie")) {
                continue;
            }
            try {
                List<String> values = responseHeader.get(key);
                if (values == null) {
                    return;
                }
                for (int j = 0; j < values.size(); j++) {
                    String headcookie = values.get(j);
                    if (headcookie.startsWith("X-LENOVO-SESS-ID=")) {
                        ContextBase.mLoginCookieInfo = headcookie;
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Negative or inverted ranges return null instead of throwing; start equal to end is accepted
     * and requests a single byte.
     */
    public static HttpResponse getDownloadData(String url, long start, long end)
            throws IOException, FileNotFoundException,
            KeyManagementException, NoSuchAlgorithmException, RequestException {
        if (start < 0 || end < 0 || start > end) {
            Logger.e(TAG, "getDownloadData: start < 0 || end < 0 || start > end");
            Logger.e(TAG, "getDownloadData: start:" + start + "end:" + end);
            return null;
        }

        NetConnect connect = new NetConnect();

        Map<String, String> header = null;
        String cookie = getCookieString();
        if (null != cookie) {
            header = new HashMap<>();
            header.put("Cookie", cookie);
        }

        // A Range is sent unless both ends are zero, which downloads the whole resource. For
        // start=100 and end=199 this sends "bytes=100-199", an inclusive range of 100 bytes.
        if (start != 0 || end != 0) {
            String range = String.format("bytes=%1$d-%2$d", start, end);
            header.put("Range", range);
        }

        // The response is returned unread, so its body stream is left for the caller to consume.
        HttpResponse response = connect.download(new HttpRequest(url, 0, 0), header, getUserAgent());

        if (response == null) {
            Logger.e(TAG, "getDownloadData: null response!");
        } else {
            return response;
        }

        return null;
    }

    /**
     * Sends no parameters, only the cookie and user agent, through connect.getUploadData, and
     * returns the response as it is, or null.
     */
    public static HttpResponse getUploadData(String url)
            throws IOException {
        NetConnect connect = new NetConnect();

        Map<String, String> header = null;
        String cookie = getCookieString();
        if (null != cookie) {
            header = new HashMap<>();
            header.put("Cookie", cookie);
        }

        HttpResponse response = connect.getUploadData(new HttpRequest(url, 0, 0), header, getUserAgent());

        if (response == null) {
            Logger.e(TAG, "getDownloadData: null response!");
        } else {
            return response;
        }

        return null;
    }

    /**
     * Reuses the caller's header map when one is given, so its Cookie entry is overwritten and the
     * change stays visible to the caller.
     */
    public static HttpResponse postUploadData(String url, Map<String, Object> param,
            Map<String, String> header) throws IOException {
        NetConnect connect = new NetConnect();
        if (header == null) {
            header = new HashMap<>();
        }

        String cookie = getCookieString();
        if (null != cookie) {
            header.put("Cookie", cookie);
        }

        HttpResponse response = connect.postUploadData(new HttpRequest(url, 0, 0), param, header, getUserAgent());

        if (response == null) {
            Logger.e(TAG, "getDownloadData: null response!");
        } else {
            return response;
        }
        return null;
    }
}
