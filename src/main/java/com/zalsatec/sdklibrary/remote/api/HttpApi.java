/*
 * Sends HTTP requests for the SDK and turns their replies into JSON objects or raw responses,
 * adding a shared cookie, language tag and client-info string to each call. Static state holds the
 * session cookie, set by setSessionId or setCookie, and a per-thread flag that changes how errors
 * are coded. requestJson retries transport failures, wraps object, array or plain-text bodies into
 * a JSONObject carrying the status code, and broadcasts session-timeout intents when the server
 * rejects the session. The download, ranged-download and header-carrying post helpers return the
 * client's response stream unparsed.
 */
package com.zalsatec.sdklibrary.remote.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test.scheme.lenovodata.com.sdklibrary.R;

public class HttpApi {
    /**
     * Put in front of error codes when the current thread's threadErrorFlag is false, giving codes
     * such as "RUNTIME_ERROR_1003".
     */
    public static String errorPrefix = "RUNTIME_";
    private static String separator = "_";
    /**
     * Key under which requestJson stores the HTTP status code in each JSONObject it returns.
     */
    public static String responseCodeKey = "ResponseCode";
    /**
     * Count of attempts in requestJson, not extra retries: 2 means one first try and one retry.
     */
    private static int maxRetries = 2;
    /**
     * Whole cookie pair sent with each request; it stays null until setSessionId or setCookie
     * runs.
     */
    public static String sessionCookie;
    /**
     * Per-thread switch read by requestJson: only an explicit false gives RUNTIME_-prefixed codes
     * and lets an empty 200 body succeed, while null or true keep the plain codes.
     */
    public static final ThreadLocal<Boolean> threadErrorFlag;

    static {
        new ThreadLocal<>();
        threadErrorFlag = new ThreadLocal<>();
    }

    /**
     * Copies in 512-byte chunks until read returns -1; neither stream is closed here, so
     * requestJson closes the input itself.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[512];

        for(int bytesRead = 0; (bytesRead = input.read(buffer)) != -1; output.write(buffer, 0, bytesRead)) {
            ;
        }

    }

    public static String getSessionCookie() {
        return sessionCookie;
    }

    /**
     * Joins the session cookie and the language pair with ";", e.g. "SID=abc" and English give
     * "SID=abc;language=en"; with no session only "language=en" is sent.
     */
    public static String getCookieHeader() {
        String lan = getLanguage();
        return sessionCookie != null ? sessionCookie + ";" + lan : lan;
    }

    /**
     * Same join as getCookieHeader but with "&", so it can go into a query string, e.g.
     * "SID=abc&language=en".
     */
    public static String getCookieQuery() {
        String lan = getLanguage();
        return sessionCookie != null ? sessionCookie + "&" + lan : lan;
    }

    /**
     * Fields joined by "_", e.g. version 2.0 on model M on API 30 gives
     * "LDClientAndroid_2.0_M_SDK30".
     */
    public static String getClientInfo() {
        return "LDClientAndroid" + separator + CommonUtils.getAppVersionName(ContextBase.getInstance())
                + separator + Build.MODEL + separator + "SDK" + Build.VERSION.SDK_INT;
    }

    /**
     * Requests the whole resource with the cookie header and returns the client's response
     * unparsed; a null response is only logged, so callers must check for null.
     */
    public static HttpResponse2 openDownload(String url) throws IOException {
        RemoteApiClient client = new RemoteApiClient();
        String cookie = getCookieHeader();
        Map<String, String> headers = null;
        if (cookie != null) {
            headers = new HashMap();
            headers.put("Cookie", cookie);
        }

        HttpResponse2 response = client.getUploadData(new HttpRequest(url, 0, 0), headers, getClientInfo());
        if (response == null) {
            Logger.error("RequestParser", "getDownloadData: null response!");
        }

        return response;
    }

    public static void setSessionId(String sessionId) {
        // Overwrites any cookie set by setCookie; RequestParser is given the same id so both hold
        // the session.
        sessionCookie = "X-LENOVO-SESS-ID=" + sessionId;
        RequestParser.buildSessionCookie(sessionId);
    }

    public static void setCookie(String key, String value) {
        // Replaces the whole stored cookie, so an earlier session id is no longer sent.
        sessionCookie = key + "=" + value;
    }

    /**
     * Maps the locale string by substring, checking "en" first: "en_US" gives "language=en",
     * "zh_TW" gives "language=tw", "zh_CN" gives "language=zh", and any other locale such as
     * "fr_FR" also falls back to "language=zh".
     */
    public static String getLanguage() {
        Context context = ContextBase.getInstance();
        String lan = context.getResources().getConfiguration().locale.toString();
        if (lan.contains("en")) {
            lan = "en";
            return "language=" + lan;
        } else if (lan.contains("zh")) {
            if (!lan.contains("cn") && !lan.contains("CN")) {
                lan = "tw";
                return "language=" + lan;
            } else {
                lan = "zh";
                return "language=" + lan;
            }
        } else {
            lan = "zh";
            return "language=" + lan;
        }
    }

    public static JSONObject requestJson(String url, Map<String, Object> params, int method) throws BoxServerException {
        return requestJson(url, params, method, false);
    }

    /**
     * The method value selects the verb, 1 for GET and 2 for POST; any other value sends nothing,
     * so response stays null and null is returned. getSession is passed only to the GET call.
     */
    public static JSONObject requestJson(String url, Map<String, Object> params, int method, boolean getSession) throws BoxServerException {
        RemoteApiClient client = new RemoteApiClient();
        if (url != null && !url.isEmpty()) {
            String cookie = getCookieHeader();
            Map<String, String> headers = null;
            if (cookie != null) {
                headers = new HashMap();
                headers.put("Cookie", cookie);
            }

            Context context = ContextBase.getInstance();
            HttpResponse2 response = null;

            for (int retryTime = 0; retryTime < maxRetries; ++retryTime) {
                try {
                    int networkType = AppUtils.getNetworkType(context);
                    // Network type 3 fails at once with ERROR_1003 and the network-error string,
                    // before any request is made.
                    if (networkType == 3) {
                        throw new BoxServerException("ERROR_1003", context.getString(R.string.network_error));
                    } else {
                        long time = System.currentTimeMillis();
                        HttpRequest request = new HttpRequest(url, 0, 0);
                        switch (method) {
                            case 1:
                                response = client.doGet(params, request, headers, getClientInfo(), getSession);
                                break;
                            case 2:
                                response = client.doPost(params, request, headers, getClientInfo());
                        }

                        if (response == null) {
                            return null;
                        }

                        // A reply with no body becomes a JSONObject holding only the status code;
                        // for a 302 the first Location header value is added too, so callers can
                        // follow the redirect.
                        if (response.getInputStream() == null) {
                            JSONObject result = new JSONObject();
                            int statusCode = response.getStatusCode();
                            result.put(responseCodeKey, statusCode);
                            if (statusCode == 302) {
                                List locations = (List) response.getHeaders().get("Location");
                                String redirectLocation = locations != null && !locations.isEmpty() ? (String) locations.get(0) : null;
                                if (redirectLocation != null && !redirectLocation.equals("")) {
                                    result.put("Location", redirectLocation);
                                }
                            }

                            return result;
                        }

                        InputStream responseStream = response.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        try {
                            copyStream(responseStream, baos);
                        } finally {
                            responseStream.close();
                        }
                        // ByteArrayOutputStream.toString decodes with the platform default
                        // charset.
                        String retBody = baos.toString();
                        Log.d("RequestParser", "url:[" + url + "],time spent:[" + (System.currentTimeMillis() - time) + "],result:[" + retBody + "]");
                        if (retBody.length() > 0) {
                            // The body's first character picks the wrapping: "{" is parsed as the
                            // result itself, "[" is placed as a JSONArray under "result", and
                            // anything else is kept as a string under "result"; all three get the
                            // status code added.
                            if (retBody.startsWith("{")) {
                                JSONObject result = new JSONObject(retBody);
                                result.put(responseCodeKey, response.getStatusCode());
                                // A 401 whose code is "Invalid session" sends the offline-check
                                // and session-timeout broadcasts but still returns the parsed
                                // body, so the caller also sees the 401.
                                if (response.getStatusCode() == 401 && result.has("code")
                                        && result.optString("code").equals("Invalid session")) {
                                    Intent intent = new Intent("BOX_INTENT_OFFLINE_CHECK");
                                    ContextBase.getInstance().sendBroadcast(intent);
                                    Intent aIntent = new Intent("box.zalsatec.session.timeout");
                                    ContextBase.getInstance().sendBroadcast(aIntent);
                                    return result;
                                } else {
                                    // Only replies to the SMS, login and two enterprise-auth
                                    // endpoints have their Set-Cookie headers stored as login
                                    // cookie info.
                                    if (url.contains("/tfa/sms") || url.contains("/user/login_new")
                                            || url.contains(DynamicUrlConfig.getInstance().getEnterpriseAuthURIFull())
                                            || url.contains(DynamicUrlConfig.getInstance().getEnterpriseCodeAuthUriFull())) {
                                        saveLoginCookie(response.getHeaders(), result);
                                    }

                                    return result;
                                }
                            } else if (retBody.startsWith("[")) {
                                JSONArray array = new JSONArray(retBody);
                                JSONObject result = new JSONObject();
                                result.put("result", array);
                                result.put(responseCodeKey, response.getStatusCode());
                                return result;
                            } else {
                                JSONObject result = new JSONObject();
                                result.put("result", retBody);
                                result.put(responseCodeKey, response.getStatusCode());
                                return result;
                            }
                        } else if (threadErrorFlag.get() != null && !threadErrorFlag.get()) {
                            if (response.getStatusCode() != 200) {
                                throw new BoxServerException(errorPrefix + "ERROR_1003", "Host null data");
                            } else {
                                JSONObject result = new JSONObject();
                                result.put(responseCodeKey, response.getStatusCode());
                                return result;
                            }
                        } else {
                            throw new BoxServerException("ERROR_1001", "Host null data");
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // Timeouts, unknown hosts and other I/O errors are swallowed on the first
                    // attempt so the loop tries again; only the last attempt turns them into a
                    // BoxServerException.
                    if (retryTime == maxRetries - 1) {
                        Log.e("RequestParser", "Socket timeout!!!" + url, e);
                        if (threadErrorFlag.get() != null && !threadErrorFlag.get()) {
                            throw new BoxServerException(errorPrefix + "ERROR_1003", e.getMessage());
                        }

                        throw new BoxServerException("ERROR_1002", e.getMessage());
                    }
                } catch (UnknownHostException e) {
                    if (retryTime == maxRetries - 1) {
                        Log.e("RequestParser", "A UnknownHost exception, maybe network problem, " + url, e);
                        if (threadErrorFlag.get() != null && !threadErrorFlag.get()) {
                            throw new BoxServerException(errorPrefix + "ERROR_1003", e.getMessage());
                        }

                        throw new BoxServerException("ERROR_1001", e.getMessage());
                    }
                } catch (IOException e) {
                    // This message marks a 401 with no challenge header; it is treated as an
                    // expired session, the timeout broadcast is sent and null is returned at once
                    // without retrying.
                    if (e.getMessage() != null && e.getMessage().contains("No authentication challenges found")) {
                        Intent intent = new Intent("box.zalsatec.session.timeout");
                        ContextBase.getInstance().sendBroadcast(intent);
                        return null;
                    }

                    if (retryTime == maxRetries - 1) {
                        Log.e("RequestParser", "Json data io fail, " + url, e);
                        if (threadErrorFlag.get() != null && !threadErrorFlag.get()) {
                            throw new BoxServerException(errorPrefix + "ERROR_1008", e.getMessage());
                        }

                        throw new BoxServerException("ERROR_1008", e.getMessage());
                    }
                } catch (JSONException e) {
                    // Parse errors are not retried, since a second read of the same reply would
                    // fail the same way; they throw at once as ERROR_1004 or RUNTIME_ERROR_1003.
                    Log.e("RequestParser", "Json parse fail, " + url, e);
                    if (threadErrorFlag.get() != null && !threadErrorFlag.get()) {
                        throw new BoxServerException(errorPrefix + "ERROR_1003", e.getMessage());
                    }

                    throw new BoxServerException("ERROR_1004", e.getMessage());
                }
            }

            return null;
        } else {
            Log.e("RequestParser", "HTTP url is null !!! ");
            throw new BoxServerException("ERROR_1001", "Http url null");
        }
    }

    // Stores the session cookie from the Set-Cookie response headers of a login request.
    public static void saveLoginCookie(Map<String, List<String>> headerFields, JSONObject result) {
        // The key must equal "Set-Cookie" exactly, case included.
        for (String key : headerFields.keySet()) {
            if (key.equals("Set-Cookie")) {
                try {
                    List<String> cookies = headerFields.get(key);
                    if (cookies == null) {
                        return;
                    }

                    for (int i = 0; i < cookies.size(); ++i) {
                        String value = cookies.get(i);
                        // Only the first value that begins with the session-id cookie name is
                        // kept; other cookies are ignored and the scan stops there.
                        if (value.startsWith("X-LENOVO-SESS-ID=")) {
                            ContextBase.mLoginCookieInfo = value;
                            return;
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading cookies is printed and the scan goes on with the
                    // remaining header keys.
                    e.printStackTrace();
                }
            }
        }

    }

    public static HttpResponse2 downloadRange(String url, long start, long end) throws IOException, FileNotFoundException, KeyManagementException, NoSuchAlgorithmException, RequestException {
        // Negative bounds or start greater than end are logged and give null rather than an
        // exception; start equal to end asks for a single byte.
        if (start >= 0L && end >= 0L && start <= end) {
            RemoteApiClient client = new RemoteApiClient();
            String cookie = getCookieHeader();
            Map<String, String> headers = null;
            if (cookie != null) {
                headers = new HashMap();
                headers.put("Cookie", cookie);
            }

            // Start and end both 0 send no Range header, so the whole resource is requested. For
            // example, start 100 and end 199 give "bytes=100-199", start 0 and end 99 "bytes=0-99".
            if (start != 0L || end != 0L) {
                headers.put("Range", String.format("bytes=%1$d-%2$d", start, end));
            }

            // The response is returned unparsed, with the Range header when one was set.
            HttpResponse2 response = client.download(new HttpRequest(url, 0, 0), headers, getClientInfo());
            if (response == null) {
                Logger.error("RequestParser", "getDownloadData: null response!");
            }

            return response;
        } else {
            Logger.error("RequestParser", "getDownloadData: start < 0 || end < 0 || start > end");
            Logger.error("RequestParser", "getDownloadData: start:" + start + "end:" + end);
            return null;
        }
    }

    /**
     * Posts params with the caller's headers plus the cookie; a passed map is changed in place, so
     * it holds the Cookie entry afterwards.
     */
    public static HttpResponse2 requestWithHeaders(String url, Map<String, Object> params, Map<String, String> headers) throws IOException {
        RemoteApiClient client = new RemoteApiClient();
        String cookie = getCookieHeader();
        if (headers == null) {
            headers = new HashMap();
        }

        if (cookie != null) {
            ((Map) headers).put("Cookie", cookie);
        }

        // As in the other download helpers, a null response is only logged and handed back, so
        // callers must check for null.
        HttpResponse2 response = client.postUploadData(new HttpRequest(url, 0, 0), params, headers, getClientInfo());
        if (response == null) {
            Logger.error("RequestParser", "getDownloadData: null response!");
        }

        return response;
    }
}
