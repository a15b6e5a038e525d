/*
 * Sends HTTP requests over HttpURLConnection: form-encoded POSTs, GETs with a query string, upload
 * transfers, and downloads whose URL is first checked by a separate probe request. Each public
 * method opens a new connection, stores it and the response stream in the two instance fields, and
 * returns the status code, that stream and the header map in an HttpResponse2 without reading the
 * body, so the caller owns reading and closing it. buildQuery, encodeList and encodeArray build
 * the shared form encoding, and addHeaders applies caller headers. doPost also copies session
 * cookies from login-type responses into PreferenceStore and ContextBase.otherAuthInfo.
 */
package com.zalsatec.sdklibrary.remote.api;

import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.SessionParams;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApiClient {
    /**
     * Replaced by every request, so it only ever holds the most recent response's stream: the body
     * on success, or getErrorStream() otherwise, which can be null when the server sent no error
     * body.
     */
    private InputStream inputStream = null;
    private HttpURLConnection connection = null;

    /**
     * The body is the buildQuery encoding of params, and the URL gets the session parameter from
     * SessionParams. A timeout of 0 from the request becomes 60000 ms, because a zero timeout on
     * HttpURLConnection means waiting forever. Only 200 counts as success here.
     */
    public HttpResponse2 doPost(Map<String, Object> params, HttpRequest request, Map<String, String> extraHeaders, String ua) throws IOException {

        String requestParam = this.buildQuery(params);
        String requestUrl = request.getUrl();
        // The session parameter is appended with the question-mark form without checking for an
        // existing '?', unlike doGet, which picks the form based on the URL.
        String fullUrl = requestUrl.concat(SessionParams.getQuestionSParam());
        connection = (HttpURLConnection) new URL(fullUrl).openConnection();
        connection.setRequestMethod("POST");

        int connectionTimeout = request.getConnectTimeout();
        // For example, a connect timeout of 0 becomes 60000 ms, while 15000 is used as given.
        connectionTimeout = connectionTimeout == 0 ? 60000 : connectionTimeout;
        int soTimeout = request.getReadTimeout();
        soTimeout = soTimeout == 0 ? 60000 : soTimeout;

        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(soTimeout);
        connection.setDoInput(true);
        connection.setDoOutput(true);

        if (ua != null) {
            connection.setRequestProperty("User-Agent", ua);
        }

        if (extraHeaders != null) {
            // addHeaders runs after User-Agent is set, and setRequestProperty replaces an earlier
            // value for the same key, so a "User-Agent" entry in extraHeaders wins over ua.
            addHeaders(extraHeaders, connection);
        }

        // The logged URL is the one without the session parameter.
        Log.d("ZalsaTec:NetConnect", buildLogMessage("POST", requestUrl, requestParam));

        // With a null or empty params map requestParam is null, but the output stream is still
        // opened, flushed and closed below, so the POST goes out with an empty body.
        if (requestParam != null) {
            byte[] data = requestParam.getBytes();
            connection.getOutputStream().write(data, 0, data.length);
        }

        connection.getOutputStream().flush();
        connection.getOutputStream().close();
        // This call sends the request and waits for the status line. All headers and the body must
        // be written before it.
        int responseCode = connection.getResponseCode();

        // Any code but 200, including 206 or a 3xx, is treated as an error and takes the error
        // stream.
        if (responseCode != 200) {
            Log.e("ZalsaTec:NetConnect", "responseCode:" + responseCode);

            inputStream = connection.getErrorStream();
        } else {
            Log.d("ZalsaTec:NetConnect", "HTTP doPost Method: [responseCode = " + responseCode + "]  URL= " + requestUrl);
            inputStream = connection.getInputStream();
            // Cookies are harvested only for these three endpoints. otherAuthInfo is cleared
            // first, so a response without a last_login_info cookie leaves it null rather than
            // stale.
            if (requestUrl.contains("/user/login") || requestUrl.contains("/marne/qrcodecallback") || requestUrl.contains("/user/captche_verify")) {
                ContextBase.otherAuthInfo = null;
                Map<String, List<String>> map = connection.getHeaderFields();
                for (String key : map.keySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(key)) {
                        for (String s : map.get(key)) {
                            // Only the part before the first ';' is the name=value pair. For
                            // example, "S=abc123; Path=/" gives strs[0] "S=abc123", which splits
                            // to ["S", "abc123"] and stores "abc123". A cookie whose name merely
                            // ends in "s", such as "ids=1", passes the contains test but fails the
                            // name check.
                            if (s.contains("S=") || s.contains("s=")) {
                                String[] strs = s.split(";");
                                String[] cookie = strs[0].split("=");
                                if (cookie[0].equalsIgnoreCase("S")) {
                                    try {
                                        // "S=" with an empty value splits to a single element, so
                                        // nothing is stored and the previously saved value stays.
                                        if (cookie.length > 1) {
                                            PreferenceStore.getInstance().setHttpParamS(cookie[1]);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Every ';' segment is checked for this cookie. A non-empty value is
                            // URL-decoded and parsed as JSON into ContextBase.otherAuthInfo. An
                            // empty value clears it. Malformed JSON only prints the stack trace
                            // and keeps whatever value otherAuthInfo already had.
                            if (s.contains("last_login_info")) {
                                String[] strs = s.split(";");
                                for (String str : strs) {
                                    if (str.contains("last_login_info")) {
                                        String[] cookie = str.split("=");
                                        if (cookie[0].equals("last_login_info")) {
                                            if (cookie.length > 1 && !StringUtils.isEmpty(cookie[1])) {
                                                try {
                                                    ContextBase.otherAuthInfo = new JSONObject(StringUtils.urlDecode(cookie[1]));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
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

        // The connection is not disconnected here, because the returned stream still reads from
        // it.
        return new HttpResponse2(responseCode, inputStream, connection.getHeaderFields());
    }

    /**
     * Sends no explicit method, so HttpURLConnection's default GET is used. It sets no timeouts
     * and adds no session parameter. Codes 200 and 206 (partial content) both count as success.
     * The content length is the int header value, which is -1 when the header is absent and is
     * also -1 on the error path.
     */
    public HttpResponse2 getUploadData(HttpRequest request, Map<String, String> extraHeaders, String ua) throws IOException {
        String requestUrl = request.getUrl();
        URL url = new URL(requestUrl);
        connection = (HttpURLConnection) url.openConnection();

        if (ua != null) {
            connection.setRequestProperty("User-Agent", ua);
        }
        if (extraHeaders != null) {
            addHeaders(extraHeaders, connection);
        }

        int responseCode = connection.getResponseCode();
        int dataLength = -1;
        if (responseCode != 200 && responseCode != 206) {
            Log.e("ZalsaTec:Upload", "responseCode:" + responseCode + "on getUploadData url:" + url);
            inputStream = connection.getErrorStream();
        } else {
            Log.d("ZalsaTec:Upload", "responseCode:" + responseCode + "on getUploadData url:" + url);
            inputStream = connection.getInputStream();
            dataLength = connection.getContentLength();
        }
        HttpResponse2 httpResponse = new HttpResponse2(responseCode, inputStream, connection.getHeaderFields());
        httpResponse.setContentLength(dataLength);

        return httpResponse;
    }

    public HttpResponse2 doGet(Map<String, Object> params, HttpRequest request, Map<String, String> extraHeaders, String ua, boolean isFollowRedirect) throws IOException {
        String requestUrl = request.getUrl();
        String url;
        if (params != null && !params.isEmpty()) {
            String requestParam = this.buildQuery(params);
            requestUrl = requestUrl + "?" + requestParam;
            url = requestUrl.concat(SessionParams.getAmpersandSParam());
        } else {
            if (requestUrl.contains("?")) {
                url = requestUrl.concat(SessionParams.getAmpersandSParam());
            } else {
                url = requestUrl.concat(SessionParams.getQuestionSParam());
            }
        }

        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        // Per-connection redirect setting; false lets the caller see a 3xx response itself.
        connection.setInstanceFollowRedirects(isFollowRedirect);

        int connectionTimeout = request.getConnectTimeout();
        connectionTimeout = connectionTimeout == 0 ? 60000 : connectionTimeout;
        int soTimeout = request.getReadTimeout();
        soTimeout = soTimeout == 0 ? 60000 : soTimeout;
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(soTimeout);
        connection.setRequestProperty("Accept", "application/json");
        if (ua != null) {
            connection.setRequestProperty("User-Agent", ua);
        }

        // Like Accept and User-Agent, this is set before addHeaders, so extraHeaders can override
        // it.
        connection.setRequestProperty("Charset", "UTF-8");

        if (extraHeaders != null) {
            addHeaders(extraHeaders, connection);
        }

        Log.d("ZalsaTec:NetConnect", buildLogMessage("GET", requestUrl, null));

        int responseCode = connection.getResponseCode();

        // As in doPost, only 200 is success. Any 3xx left unfollowed lands on the error path.
        if (responseCode != 200) {
            Log.e("ZalsaTec:NetConnect", "responseCode:" + responseCode);

            inputStream = connection.getErrorStream();
        } else {
            Log.d("ZalsaTec:NetConnect", "HTTP doGet Method: [responseCode = " + responseCode + "]  URL= " + requestUrl);
            inputStream = connection.getInputStream();
        }
        return new HttpResponse2(responseCode, inputStream, connection.getHeaderFields());
    }

    /**
     * Two connections are made: resolveDownloadUrl probes the URL (following one 302 by hand),
     * then the resolved URL is fetched here with the caller's headers but no timeouts or Cookie
     * header of its own. Content length comes from getContentLength, so a success without that
     * header reports 0, while the error path reports -1.
     */
    public HttpResponse2 download(HttpRequest request, Map<String, String> extraHeaders, String ua) throws IOException, FileNotFoundException, KeyManagementException, NoSuchAlgorithmException, RequestException {
        String downloadUrl = resolveDownloadUrl(request);
        // resolveDownloadUrl returns the text "404" when the probe got a 404, and that is turned
        // into FileNotFoundException here.
        if (downloadUrl.equals(Integer.toString(404))) {
            throw new FileNotFoundException();
        }

        URL url = new URL(downloadUrl);
        connection = (HttpURLConnection) url.openConnection();

        if (ua != null) {
            connection.setRequestProperty("User-Agent", ua);
        }
        if (extraHeaders != null) {
            addHeaders(extraHeaders, connection);
        }

        int responseCode = connection.getResponseCode();
        long dataLength = -1;
        if (responseCode != 200 && responseCode != 206) {
            Log.e("ZalsaTec:Download", "responseCode:" + responseCode + "on download url:" + url);
            inputStream = connection.getErrorStream();
        } else {
            Log.d("ZalsaTec:Download", "responseCode:" + responseCode + "on download url:" + url);
            inputStream = connection.getInputStream();
            dataLength = getContentLength(connection);
        }
        HttpResponse2 httpResponse = new HttpResponse2(responseCode, inputStream, connection.getHeaderFields());
        httpResponse.setContentLength(dataLength);

        return httpResponse;
    }

    /**
     * Walks the header keys by index, from the first after the status line (whose key is null),
     * until the next null key. Returns the Content-Length value found, or 0 if none is present. A
     * non-numeric value throws NumberFormatException.
     */
    private long getContentLength(HttpURLConnection connection) {
        int index = connection.getHeaderFieldKey(0) == null ? 1 : 0;

        while (true) {
            String key = connection.getHeaderFieldKey(index);
            if (key != null) {
                if (key.equalsIgnoreCase("Content-Length")) {
                    // Parsed as a long, so sizes beyond Integer.MAX_VALUE are kept.
                    // HttpURLConnection.getContentLength() returns an int, and the upload methods
                    // use that instead.
                    return Long.parseLong(connection.getHeaderField(index));
                }

                ++index;
                continue;
            }

            return 0;
        }
    }

    /**
     * Probes the URL with a cookie-bearing GET that has 10-second timeouts and redirects off. A
     * 302 yields its Location header, a 200 yields the original URL, and a 404 yields the text
     * "404". Any other code, including 301 or 307, reads the error body as JSON and throws
     * RequestException. No body is read on the success paths, and every path disconnects the
     * probe.
     */
    private String resolveDownloadUrl(HttpRequest request) throws IOException, NoSuchAlgorithmException, KeyManagementException, RequestException {
        String urlB = request.getUrl();
        URL url = new URL(urlB);
        // This static call turns off redirect following process-wide, so the previous setting is
        // restored once this connection has been opened.
        boolean followRedirects = HttpURLConnection.getFollowRedirects();
        HttpURLConnection.setFollowRedirects(false);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        HttpURLConnection.setFollowRedirects(followRedirects);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.setUseCaches(false);
        connection.setDefaultUseCaches(false);
        connection.setInstanceFollowRedirects(false);
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(10000);
        // The session cookie goes only on this probe. The later download connection carries
        // cookies only if extraHeaders supply them.
        connection.addRequestProperty("Cookie", HttpApi.getCookieHeader());
        int responseCode = connection.getResponseCode();
        if (responseCode == 302) {
            String location = connection.getHeaderField("Location");
            Logger.log("ZalsaTec:NetConnect", "redirect download url to: " + location);
            connection.disconnect();
            return location;
        }
        if (responseCode == 200) {
            connection.disconnect();
            return urlB;
        }
        if (responseCode == 404) {
            // the caller treats this value as a missing file
            connection.disconnect();
            return Integer.toString(404);
        }
        String jsonstr = CommonUtils.readStreamToString(connection.getErrorStream());
        connection.disconnect();
        try {
            JSONObject obj = new JSONObject(jsonstr);
            String message = obj.optString("message");
            String code = obj.optString("code");
            // For example, {"code":"VirusFound","message":"blocked"} throws "VirusFound/blocked".
            // With a plain code such as "E1" the message alone is thrown, and if the message is
            // empty "error_unknown" is thrown. A body that is not JSON also ends as
            // "error_unknown".
            if (code.contains("Virus") || code.contains("Dlp")) {
                throw new RequestException(code + "/" + message);
            }

            if (!StringUtils.isEmpty(message)) {
                throw new RequestException(message);
            }

            throw new RequestException("error_unknown");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RequestException("error_unknown");
        }
    }

    /**
     * Unlike doPost, no session parameter is appended, 206 also counts as success, and caches are
     * off. The body is written only when params is non-null. With null params the output stream is
     * never touched, so getResponseCode sends the POST with no body.
     */
    public HttpResponse2 postUploadData(HttpRequest request, Map<String, Object> params, Map<String, String> extraHeaders, String ua) throws IOException {
        String requestUrl = request.getUrl();
        URL url = new URL(requestUrl);
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");

        int connectionTimeout = request.getConnectTimeout();
        connectionTimeout = connectionTimeout == 0 ? 60000 : connectionTimeout;
        int soTimeout = request.getReadTimeout();
        soTimeout = soTimeout == 0 ? 60000 : soTimeout;

        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(soTimeout);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);

        if (ua != null) {
            connection.setRequestProperty("User-Agent", ua);
        }
        if (extraHeaders != null) {
            addHeaders(extraHeaders, connection);
        }
        if (params != null) {
            String requestParam = this.buildQuery(params);
            Log.d("ZalsaTec:NetConnect", buildLogMessage("POST", requestUrl, requestParam));

            if (requestParam != null) {
                byte[] data = requestParam.getBytes();
                connection.getOutputStream().write(data, 0, data.length);
            }

            connection.getOutputStream().flush();
            connection.getOutputStream().close();
        }

        // Sending post
        int responseCode = connection.getResponseCode();
        int dataLength = -1;

        if (responseCode != 200 && responseCode != 206) {
            Log.e("ZalsaTec:Upload", "responseCode:" + responseCode + "on postUploadData url:" + url);
            inputStream = connection.getErrorStream();
        } else {
            Log.d("ZalsaTec:Upload", "responseCode:" + responseCode + "on postUploadData url:" + url);
            inputStream = connection.getInputStream();
            // An int, and -1 when the server sends no Content-Length.
            dataLength = connection.getContentLength();
        }

        HttpResponse2 httpResponse = new HttpResponse2(responseCode, inputStream, connection.getHeaderFields());
        httpResponse.setContentLength(dataLength);

        return httpResponse;
    }

    /**
     * Returns null for a null or empty map. Entries with a null key or value are skipped. Keys are
     * appended unencoded, and values are URL-encoded as UTF-8. Lists and String arrays repeat the
     * key once per item. For example, {q:"a b", t:["1","2"]} gives "q=a+b&t=1&t=2", in the map's
     * iteration order. A non-empty map whose entries are all skipped gives "" rather than null.
     */
    private String buildQuery(Map<String, Object> params) throws UnsupportedEncodingException {
        if (params != null && params.size() >= 1) {
            StringBuilder sb = new StringBuilder();
            String key;
            Object value;

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                if (key != null && value != null) {
                    if (value instanceof String) {
                        sb.append(key);
                        sb.append("=");
                        sb.append(URLEncoder.encode((String) value, "UTF-8"));
                        sb.append("&");
                    } else if (value instanceof List) {
                        String result = encodeList(key, (List<?>) value);
                        if (result != null) {
                            sb.append(result);
                        }
                    } else if (value instanceof String[]) {
                        String result = encodeArray(key, (String[]) value);
                        if (result != null) {
                            sb.append(result);
                        }
                    } else {
                        sb.append(key);
                        sb.append("=");
                        sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                        sb.append("&");
                    }
                }
            }

            // drop the trailing '&'
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * A null key is skipped and a null value is sent as an empty header. Like any
     * setRequestProperty call, this must run before the connection is opened, or HttpURLConnection
     * throws IllegalStateException.
     */
    public static void addHeaders(Map<String, String> extraHeaders, HttpURLConnection connection) {
        if (extraHeaders != null) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null) {
                    continue;
                }

                if (value == null) {
                    value = "";
                }
                connection.setRequestProperty(key, value);
            }
        } else {
            Log.w("ZalsaTec:NetConnect", "extra headers is null.");
        }
    }

    /**
     * Returns null for a null or empty list, so buildQuery appends nothing for it. Items that are
     * not Strings are dropped silently, so a list with none returns "". Each pair ends in '&',
     * which buildQuery trims only once at the very end.
     */
    private String encodeList(String key, List<?> list) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        if (list != null && list.size() > 0) {
            Iterator<?> iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof String) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(URLEncoder.encode((String) item, "UTF-8"));
                    sb.append("&");
                }
            }
            return sb.toString();
        }

        return null;
    }

    /**
     * Same pair format as encodeList, but every item is encoded, with no type filter. A null or
     * empty array returns null.
     */
    private String encodeArray(String key, String[] array) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            for (String item : array) {
                sb.append(key);
                sb.append("=");
                sb.append(URLEncoder.encode(item, "UTF-8"));
                sb.append("&");
            }
            return sb.toString();
        }

        return null;
    }

    /**
     * Returns an empty string for any URL containing "/user/login", so neither that URL nor its
     * parameters reach the log. Otherwise a null param appears as the text "null".
     */
    private String buildLogMessage(String method, String url, String param) {
        StringBuilder logMessage = new StringBuilder();
        if (!url.contains("/user/login")) {
            logMessage.append("HTTP ").append(method).append(" URL:").append(url).append("---PARAM:").append(param);
        }

        return logMessage.toString();
    }
}
