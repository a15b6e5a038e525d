/*
 * Sends the SDK's remote API requests over HttpURLConnection and wraps each result as an
 * HttpResponse holding the status code, the body stream and the response headers. doGet and doPost
 * build a form-encoded query or body from a parameter map through appendParameters, add a suffix
 * from CRC32Utils to the URL they open, and use the caller's timeouts or a 60-second default.
 * download first calls loadRedirectURI to resolve a 302 target or turn a failure into an
 * exception, then opens the resolved URL. Each request method stores its connection and stream in
 * the two instance fields, so every call replaces the previous ones and callers read the body from
 * the returned response. A successful POST to a login-style path also parses Set-Cookie headers
 * into the shared session parameter and ContextBase.otherAuthInfo.
 */
package com.zalsatec.sdklibrary.remote.api;

import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.tools.CRC32Utils;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep only the latest connection and stream. The parameter map, headers and user agent
 * are passed on each call rather than stored.
 */
public class NetConnect {

    /**
     * Status codes the methods below compare against. doGet and doPost count only 200 as success,
     * while download and the two upload methods also accept 206.
     */
    public static final int RESPONSE_OK = 200;
    public static final int RESPONSE_PARTIAL_CONTENT = 206;
    public static final int RESPONSE_BAD_REQUEST = 400;
    public static final int RESPONSE_UNAHTHORIZED = 401;
    public static final int RESPONSE_FORBIDDEN = 403;
    public static final int RESPONSE_NO_RESPOND = 404;
    public static final int RESPONSE_CONFIRM_OPERATION = 412;
    public static final int RESPONSE_NO_FREE_SPACE = 405;
    public static final int RESPONSE_REDIRECT = 302;
    public static final int RESPONSE_RESOURCE_CONFLICT = 409;

    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";

    public static final int GET = 0x01;
    public static final int POST = 0x02;
    public static final int POST_FILE = 0x03;

    /**
     * Latest body stream and connection, overwritten by each request method. The stream is handed
     * to the returned HttpResponse and is not closed here.
     */
    private InputStream mInputStream = null;
    private HttpURLConnection mUrlConn = null;
    /**
     * Milliseconds used in place of a connect or read timeout of 0 from the HttpRequest.
     */
    public static final int DEFAULT_TIME_OUT = 60000;//60s default timeout
    public static final String ENCODE_FORMAT = "UTF-8";
    private static final String TAG = "ZalsaTec:NetConnect";
    public static final String TAG_UPLOAD = "ZalsaTec:Upload";
    private static final String TAG_DOWNLOAD = "ZalsaTec:Download";
    public static final String PARAM_DELIMITER = "&";
    public static final String USER_AGENT = "User-Agent";

    public HttpResponse doPost(Map<String, Object> params, HttpRequest request, Map<String, String> headers, String userAgent) throws IOException {
        //get params char
        String paramsChar = null;
        // Null when params is null or empty, and then no body bytes are written below.
        paramsChar = appendParameters(params);

        String url = request.getUrl();

        // The suffix goes only on the URL that is opened. The plain url is what gets logged and
        // matched against the login paths.
        String requestUrl = url + CRC32Utils.getNoParamCrc();

        mUrlConn = (HttpURLConnection) ((new URL(requestUrl)).openConnection());
        mUrlConn.setRequestMethod(HTTP_POST);

        // A request timeout of 0 means unset here and becomes 60000 ms, whereas HttpURLConnection
        // itself would read 0 as no timeout at all.
        int connTimeout = request.getConnectTimeout();
        if(connTimeout == 0)
            connTimeout = DEFAULT_TIME_OUT;
        int readTimeout = request.getReadTimeout();
        if(readTimeout == 0)
            readTimeout = DEFAULT_TIME_OUT;

        mUrlConn.setConnectTimeout(connTimeout);
        mUrlConn.setReadTimeout(readTimeout);

        mUrlConn.setDoInput(true);
        mUrlConn.setDoOutput(true);

        // Set before the extra headers, so a "User-Agent" entry in headers replaces this value.
        if (userAgent != null)
            mUrlConn.setRequestProperty(USER_AGENT, userAgent);

        if(headers != null)
            appendExtraHttpHeaders(headers, mUrlConn);

        Log.d(TAG, buildLog(HTTP_POST, url, paramsChar));

        // The body must be written, flushed and closed before getResponseCode, which sends the
        // request and blocks until the status line arrives.
        if (paramsChar != null) {
            byte[] bytes = paramsChar.getBytes();
            mUrlConn.getOutputStream().write(bytes, 0, bytes.length);
        }
        mUrlConn.getOutputStream().flush();
        mUrlConn.getOutputStream().close();
        int responseCode = mUrlConn.getResponseCode();
        // Every status other than 200, including 206 or a redirect, takes the error stream, which
        // HttpURLConnection returns as null when the server sent no error body.
        if(responseCode != RESPONSE_OK) {
            Log.e(TAG, "responseCode:" + responseCode);
            mInputStream = mUrlConn.getErrorStream();
        }else {
            Log.d(TAG, "HTTP doPost Method: [responseCode = " + responseCode + "]  URL= " + url);
            mInputStream = mUrlConn.getInputStream();
            // Only these three paths reset and refill the session and other-auth state. Any other
            // successful POST leaves that state untouched.
            if(url.contains("/user/login") || url.contains("/marne/qrcodecallback") || url.contains("/user/captche_verify")) {
                //登录后重置其他云验证信息
                ContextBase.otherAuthInfo = null;
                Map<String,List<String>> headerFields = mUrlConn.getHeaderFields();
                // The header name is compared ignoring case. The status line's null key never
                // matches, because equalsIgnoreCase(null) returns false.
                for(String key : headerFields.keySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(key)) {
                        for (String value : headerFields.get(key)) {
                            // Example: "S=abc; Path=/" is split on ";" to "S=abc", then on "=" to
                            // ["S","abc"], and "abc" is stored. A cookie such as "SS=x" passes
                            // this contains test, but its name fails the equality check below.
                            if(value.contains("S=") || value.contains("s=")) {
                                // S is session
                                String[] paramList = value.split(";");
                                paramList = paramList[0].split("=");
                                if(paramList[0].equalsIgnoreCase("S")) {
                                    try {
                                        if(paramList.length > 1)
                                            ParamsBase.getInstance().setHttpParamS(paramList[1]);
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Split with limit -1 keeps a trailing empty value, so
                            // "last_login_info=" gives ["last_login_info",""] and sets
                            // otherAuthInfo to null. A JSON parse failure leaves whatever value
                            // the field held, which is null unless an earlier cookie set it.
                            if(value.contains("last_login_info")) {
                                String[] paramList = value.split(";");
                                for(int i = 0;i<paramList.length;i++) {
                                    if (paramList[i].contains("last_login_info")) {
                                        String[] lastInfoList = paramList[i].split("=", -1);
                                        if(lastInfoList[0].equals("last_login_info")) {
                                            if(!StringUtils.isEmpty(lastInfoList[1])) {
                                                try {
                                                    ContextBase.otherAuthInfo = new JSONObject(StringUtils.decode(lastInfoList[1]));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }else {
                                                ContextBase.otherAuthInfo = null;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The response holds the unread stream together with the connection's headers.
        return new HttpResponse(responseCode, mInputStream, mUrlConn.getHeaderFields());
    }

    /**
     * followRedirect applies only to this connection, through setInstanceFollowRedirects.
     */
    public HttpResponse doGet(Map<String, Object> params, HttpRequest request, Map<String, String> headers, String userAgent, boolean followRedirect) throws IOException {
        String url = request.getUrl();
        String requestUrl;

        // Example: "/a" with {k:"v"} becomes "/a?k=v" plus the has-param suffix. With no params,
        // the suffix chosen depends on whether url already contains "?".
        if (params != null && !params.isEmpty()) {
            url = url + "?" + appendParameters(params);
            requestUrl = url + CRC32Utils.getHasParamCrc();
        } else {
            if(url.contains("?"))
                requestUrl = url + CRC32Utils.getHasParamCrc();
            else
                requestUrl = url + CRC32Utils.getNoParamCrc();
        }

        mUrlConn = (HttpURLConnection) ((new URL(requestUrl)).openConnection());
        mUrlConn.setRequestMethod(HTTP_GET);
        mUrlConn.setInstanceFollowRedirects(followRedirect);
        int connTimeout = request.getConnectTimeout();
        if(connTimeout == 0)
            connTimeout = DEFAULT_TIME_OUT;
        int readTimeout = request.getReadTimeout();
        if(readTimeout == 0)
            readTimeout = DEFAULT_TIME_OUT;

        mUrlConn.setConnectTimeout(connTimeout);
        mUrlConn.setReadTimeout(readTimeout);

        // Only GET asks for JSON explicitly. doPost sends no Accept header of its own.
        mUrlConn.setRequestProperty("Accept", "application/json");

        if (userAgent != null)
            mUrlConn.setRequestProperty(USER_AGENT, userAgent);

        mUrlConn.setRequestProperty("Charset", "UTF-8");

        if(headers != null)
            appendExtraHttpHeaders(headers, mUrlConn);

        // Logged with params null, so the line shows the full query URL followed by
        // "---PARAM:null".
        Log.d(TAG, buildLog(HTTP_GET, url, null));
        int responseCode = mUrlConn.getResponseCode();
        // As in doPost, only 200 is success. With followRedirect false, a 302 arrives here and
        // takes the error stream.
        if(responseCode != RESPONSE_OK) {
            Log.e(TAG, "responseCode:" + responseCode);
            mInputStream = mUrlConn.getErrorStream();
        } else {
            Log.d(TAG, "HTTP doGet Method: [responseCode = " + responseCode + "]  URL= " + url);
            mInputStream = mUrlConn.getInputStream();
        }
        return new HttpResponse(responseCode, mInputStream, mUrlConn.getHeaderFields());
    }

    /**
     * get download data.
     */
    public HttpResponse download(HttpRequest request, Map<String, String> headers, String userAgent)
            throws IOException,
            FileNotFoundException,
            KeyManagementException,
            NoSuchAlgorithmException,
            RequestException {
        URL actualURL;
        // The probe returns the 302 Location, the original URL on 200, or the string "404" for a
        // missing file. Any other status throws RequestException from inside the probe.
        String realUrl = loadRedirectURI(request);
        // The "404" string serves as a sentinel and is turned into FileNotFoundException here.
        if(realUrl.equals(Integer.toString(RESPONSE_NO_RESPOND))) {
            throw new FileNotFoundException();
        }
        actualURL = new URL(realUrl);
        // This second connection keeps HttpURLConnection's default GET method and sets no timeouts
        // of its own, unlike the probe.
        mUrlConn = (HttpURLConnection) actualURL.openConnection();

        if (userAgent != null)
            mUrlConn.setRequestProperty(USER_AGENT, userAgent);

        if(headers != null)
            appendExtraHttpHeaders(headers, mUrlConn);

        int responseCode = mUrlConn.getResponseCode();
        // Stays -1 for error responses. On 200 or 206 it becomes the Content-Length value, or 0
        // when that header is absent.
        long length = -1;
        if(responseCode != RESPONSE_OK && responseCode != RESPONSE_PARTIAL_CONTENT) {
            Log.e(TAG_DOWNLOAD, "responseCode:" + responseCode + "on download url:" + actualURL);
            mInputStream = mUrlConn.getErrorStream();
        } else {
            Log.d(TAG_DOWNLOAD, "responseCode:" + responseCode + "on download url:" + actualURL);
            mInputStream = mUrlConn.getInputStream();
            length = getContentSize(mUrlConn);
        }
        HttpResponse response = new HttpResponse(responseCode, mInputStream, mUrlConn.getHeaderFields());
        response.setContentLength(length);
        return response;
    }

    /**
     * Walks the headers by index rather than calling getContentLength, so the size is parsed as a
     * long and values beyond the int range survive. A non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    private long getContentSize(HttpURLConnection urlConn) {
        long contentLength = 0;
        for(int i = 0; ; i ++) {
            // Index 0 is the status line, whose key is null; the headers end where the value is null too.
            String header = urlConn.getHeaderFieldKey(i);
            if(header == null && urlConn.getHeaderField(i) == null)
                break;
            // The match ignores case, and the first Content-Length header found wins.
            if("Content-Length".equalsIgnoreCase(header)) {
                contentLength = Long.parseLong(urlConn.getHeaderField(i));
                break;
            }
        }
        return contentLength;
    }

    /**
     * Makes one GET probe without following redirects and turns its status into a URL string or an
     * exception. The connection is always disconnected before the method returns or throws.
     */
    private String loadRedirectURI(HttpRequest request) throws IOException, NoSuchAlgorithmException, KeyManagementException, RequestException {
        String realUrl = "";
        String fileDownLoadUrl = request.getUrl();
        URL url = new URL(fileDownLoadUrl);

        // The static redirect default is switched off only while the probe is opened and is then
        // restored for other connections. The per-instance call below is what
        // governs this connection.
        boolean followRedirects = HttpURLConnection.getFollowRedirects();
        HttpURLConnection.setFollowRedirects(false);
        HttpURLConnection urlConn;
        try {
            urlConn = (HttpURLConnection) url.openConnection();
        } finally {
            HttpURLConnection.setFollowRedirects(followRedirects);
        }
        // Instance redirects are off so a 302 can be read instead of followed. Caching is off so
        // every probe reaches the server.
        urlConn.setRequestMethod(HTTP_GET);
        urlConn.setDoInput(true);
        urlConn.setDoOutput(false);
        urlConn.setUseCaches(false);
        urlConn.setDefaultUseCaches(false);
        urlConn.setInstanceFollowRedirects(false);

        // The probe uses fixed 10-second timeouts, regardless of the request's own values.
        urlConn.setReadTimeout(10000);
        urlConn.setConnectTimeout(10000);
        // The RequestParser cookie string goes only on this probe. The later download connection
        // carries cookies only if the caller's headers include them.
        String cookie = RequestParser.getCookieString();
        urlConn.addRequestProperty("Cookie", cookie);

        int resultCode = urlConn.getResponseCode();
        // Only 302 is treated as a redirect. A 301, 303 or 307 falls to the error branch below.
        if (resultCode == RESPONSE_REDIRECT) {
            String realUrlInternal = urlConn.getHeaderField("Location");
            Logger.d(TAG, "redirect download url to: " + realUrlInternal);
            realUrl = realUrlInternal;
        } else if (resultCode == RESPONSE_OK) {
            realUrl = fileDownLoadUrl;
        } else if(resultCode == RESPONSE_NO_RESPOND) {
            realUrl = Integer.toString(RESPONSE_NO_RESPOND);
        } else {
            // The error body is read through CommonUtils.getHttpDate, and the connection is closed
            // before parsing because every path of this branch throws.
            String errString = CommonUtils.getHttpDate(urlConn.getErrorStream());
            urlConn.disconnect();
            try {
                // Example: {"code":"VirusFound","message":"blocked"} throws "VirusFound/blocked",
                // while {"code":"E1","message":""} throws "error_unknown".
                JSONObject errJson = new JSONObject(errString);
                String errMsg = errJson.optString("message");
                String errCode = errJson.optString("code");
                // Codes containing "Virus" or "Dlp" keep the code in front of the message, as
                // "code/message", so callers can tell them apart. Other errors carry only the
                // message, or "error_unknown" when it is empty. An error body that is not JSON
                // also gives "error_unknown".
                if (errCode.contains("Virus") || errCode.contains("Dlp")) {
                    throw new RequestException(errCode + "/" + errMsg);
                } else if (!StringUtils.isEmpty(errMsg)) {
                    throw new RequestException(errMsg);
                } else {
                    throw new RequestException("error_unknown");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new RequestException("error_unknown");
            }
        }
        // Reached only for 200, 302 and 404. The probe's body is never read.
        urlConn.disconnect();
        return realUrl;
    }

    /**
     * No request method is set, so HttpURLConnection's default GET is used. No timeouts are set
     * either, and 200 or 206 counts as success.
     */
    public HttpResponse getUploadData(HttpRequest request,  Map<String, String> headers, String userAgent) throws IOException {
        String url = request.getUrl();
        URL uploadUrl = new URL(url);
        mUrlConn = (HttpURLConnection) uploadUrl.openConnection();

        if (userAgent != null)
            mUrlConn.setRequestProperty(USER_AGENT, userAgent);

        if(headers != null)
            appendExtraHttpHeaders(headers, mUrlConn);

        int responseCode = mUrlConn.getResponseCode();
        int length = -1;
        if(responseCode != RESPONSE_OK &&
                responseCode != RESPONSE_PARTIAL_CONTENT) {
            Log.e(TAG_UPLOAD, "responseCode:" + responseCode + "on getUploadData url:" + uploadUrl);
            mInputStream = mUrlConn.getErrorStream();
        } else {
            Log.d(TAG_UPLOAD, "responseCode:" + responseCode + "on getUploadData url:" + uploadUrl);
            mInputStream = mUrlConn.getInputStream();
            // getContentLength returns an int, and gives -1 when the header is missing or too
            // large for an int.
            length = mUrlConn.getContentLength();
        }
        HttpResponse response = new HttpResponse(responseCode, mInputStream, mUrlConn.getHeaderFields());
        response.setContentLength(length);
        return response;
    }

    /**
     * Unlike doPost, the URL is opened as given with no CRC32Utils suffix, caching is disabled,
     * 206 also counts as success, and no cookies are parsed.
     */
    public HttpResponse postUploadData(HttpRequest request, Map<String, Object> params, Map<String, String> headers, String userAgent) throws IOException {
        String url = request.getUrl();
        URL uploadUrl = new URL(url);
        mUrlConn = (HttpURLConnection) uploadUrl.openConnection();
        mUrlConn.setRequestMethod(HTTP_POST);
        int connTimeout = request.getConnectTimeout();
        if(connTimeout == 0)
            connTimeout = DEFAULT_TIME_OUT;
        int readTimeout = request.getReadTimeout();
        if(readTimeout == 0)
            readTimeout = DEFAULT_TIME_OUT;

        mUrlConn.setConnectTimeout(connTimeout);
        mUrlConn.setReadTimeout(readTimeout);

        mUrlConn.setDoInput(true);
        mUrlConn.setDoOutput(true);
        mUrlConn.setUseCaches(false);

        if (userAgent != null)
            mUrlConn.setRequestProperty(USER_AGENT, userAgent);

        if(headers != null)
            appendExtraHttpHeaders(headers, mUrlConn);

        String paramsChar = null;
        // With params null, no output stream is opened. An empty map still opens and closes the
        // stream with nothing written, since appendParameters then returns null.
        if(params != null) {
            paramsChar = appendParameters(params);
            // Logged before the body is written, so the log line appears even if the write fails.
            Log.d(TAG, buildLog(HTTP_POST, url, paramsChar));
            if (paramsChar != null) {
                byte[] bytes = paramsChar.getBytes();
                mUrlConn.getOutputStream().write(bytes, 0, bytes.length);
            }
            mUrlConn.getOutputStream().flush();
            mUrlConn.getOutputStream().close();
        }
        int responseCode = mUrlConn.getResponseCode();
        int length = -1;
        if(responseCode != RESPONSE_OK &&
                responseCode != RESPONSE_PARTIAL_CONTENT) {
            Log.e(TAG_UPLOAD, "responseCode:" + responseCode + "on postUploadData url:" + uploadUrl);
            mInputStream = mUrlConn.getErrorStream();
        } else {
            Log.d(TAG_UPLOAD, "responseCode:" + responseCode + "on postUploadData url:" + uploadUrl);
            mInputStream = mUrlConn.getInputStream();
            length = mUrlConn.getContentLength();
        }
        HttpResponse response = new HttpResponse(responseCode, mInputStream, mUrlConn.getHeaderFields());
        response.setContentLength(length);
        return response;
    }

    /**
     * Example: {a:"x y", b:["1","2"]} gives "a=x+y&b=1&b=2" once the last "&" is removed, in the
     * map's iteration order. Entries with a null key or value are skipped, so a map holding only
     * such entries yields "" rather than null.
     */
    private String appendParameters(Map<String, Object> params) throws UnsupportedEncodingException {
        if (params == null || params.size() < 1)
            return null;

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> param: params.entrySet()) {
            String key = param.getKey();
            Object valueObject = param.getValue();
            if (key == null || valueObject == null)
                continue;

            // Each branch, including the list and array helpers, ends its output with "&". That is
            // why exactly one character is removed after the loop.
            if (valueObject instanceof String) {
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode((String) valueObject, ENCODE_FORMAT));
                builder.append(PARAM_DELIMITER);
            } else if (valueObject instanceof List) {
                String paramsChar = appendListParameters(key, (List<?>) valueObject);
                if (paramsChar != null) {
                    builder.append(paramsChar);
                }
            } else if (valueObject instanceof String[]) {
                String[] valueList = (String[]) valueObject;
                String paramsChar = appendArrayParameters(key, valueList);
                if (paramsChar != null) {
                    builder.append(paramsChar);
                }

            } else {
                // Numbers, booleans and other objects are sent as their String.valueOf text,
                // URL-encoded.
                String value = String.valueOf(valueObject);
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode(value, ENCODE_FORMAT));
                builder.append(PARAM_DELIMITER);
            }
        }

        // delete the last delimiter
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * setRequestProperty replaces any value already set for the key, so these headers override
     * earlier ones such as User-Agent. The method must run before the connection connects, or
     * setRequestProperty throws IllegalStateException.
     */
    public static void appendExtraHttpHeaders(Map<String, String> headers, HttpURLConnection urlConn) {
        if(headers != null) {
            for(Map.Entry<String, String> header: headers.entrySet()) {
                String headerKey = header.getKey();
                String headerValue = header.getValue();
                if(headerKey == null)continue;
                if(headerValue == null) headerValue = "";
                urlConn.setRequestProperty(headerKey, headerValue);
            }
        } else {
            Log.w(TAG, "extra headers is null.");
        }
    }

    /**
     * Non-String elements are dropped silently. A list holding none returns "", while a null or
     * empty list returns null, and appendParameters treats both as adding nothing.
     */
    private String appendListParameters(String key, List<?> valueList) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        if (valueList != null && valueList.size() > 0) {
            for (Object value: valueList) {
                if (value instanceof String) {
                    builder.append(key);
                    builder.append("=");
                    builder.append(URLEncoder.encode((String) value, ENCODE_FORMAT));
                    builder.append(PARAM_DELIMITER);
                }
            }

            return builder.toString();
        }

        return null;
    }

    /**
     * Every element is encoded and repeated under the same key. For example, key "t" with
     * {"a","b"} gives "t=a&t=b&", trailing delimiter included.
     */
    private String appendArrayParameters(String key, String[] valueList) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        if (valueList != null && valueList.length > 0) {
            for (String value: valueList) {
                builder.append(key);
                builder.append("=");
                builder.append(URLEncoder.encode(value, ENCODE_FORMAT));
                builder.append(PARAM_DELIMITER);
            }

            return builder.toString();
        }

        return null;
    }

    /**
     * Returns an empty string for any URL containing "/user/login", so the log call still fires,
     * but with an empty message and no parameters shown. A null params is printed as "null".
     */
    private String buildLog(String method, String url, String params) {
        StringBuilder builder = new StringBuilder();
        //login requests are not logged
        if(!url.contains("/user/login")) {
            builder.append("HTTP ");
            builder.append(method);
            builder.append(" URL:");
            builder.append(url);
            builder.append("---PARAM:");
            builder.append(params);
        }

        return builder.toString();
    }
}
