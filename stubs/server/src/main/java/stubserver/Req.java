package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: its parameters (query and form body), cookies, raw body and the answer's status. */
final class Req {
    final HttpExchange ex;
    final String path;
    /** The decoded path after a prefix route, "/" based ("" for none). */
    String rest = "";
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, String> cookies = new LinkedHashMap<>();
    byte[] body = new byte[0];
    Store.User user;
    String sessionId;
    int status = 200;
    final List<String> setCookies = new ArrayList<>();

    Req(HttpExchange ex, String path) throws IOException {
        this.ex = ex;
        this.path = path;
        parseForm(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        body = out.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || !type.contains("octet-stream"))) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
    }

    private void parseForm(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    String str(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    String str(String k, String def) {
        String v = str(k);
        return v == null ? def : v;
    }

    long num(String k, long def) {
        String v = str(k);
        try {
            return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    boolean bool(String k) {
        String v = str(k);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** Every value of k, each also split at commas (the client sends both forms). */
    List<String> list(String k) {
        List<String> out = new ArrayList<>();
        for (String v : params.getOrDefault(k, new ArrayList<>())) {
            for (String p : v.replace("[", "").replace("]", "").split(",")) {
                if (!p.trim().isEmpty()) out.add(p.trim());
            }
        }
        return out;
    }

    /** Sets the status and gives the error body the client reads: code and message. */
    Map<String, Object> err(int status, String code, String message) {
        this.status = status;
        return Store.map("code", code, "message", message);
    }

    String base() {
        String host = header("Host");
        return "http://" + (host != null ? host : ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort());
    }
}
