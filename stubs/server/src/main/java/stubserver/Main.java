package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the private file-cloud server: one program on 127.0.0.1 holding one account, its
 * sessions and an empty file tree (content on disk), answering the paths the client builds.
 * Start: java -cp target/test-classes stubserver.Main --port 8089 --user alice --password secret --data /tmp/stubdata
 * Tests: Main server = Main.start(0, "alice", "secret", dir); ... server.stop();
 */
public final class Main {
    interface Handler {
        Object run(Req r) throws Exception;
    }

    /** A file answer: bytes [start, end] of a file, or all of it. */
    static final class Blob {
        final Path file;
        final String type;

        Blob(Path file, String type) {
            this.file = file;
            this.type = type;
        }
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> open = new LinkedHashMap<>();
    private HttpServer http;
    public final Store store;

    private Main(Store store) {
        this.store = store;
        new AuthApi(store).routes(this);
        new FileApi(store).routes(this);
        new ShareApi(store).routes(this);
        new SocialApi(store).routes(this);
        new PowerApi(store).routes(this);
        new SdkApi(store).routes(this);
    }

    /** A route that needs a session. A path ending in "*" matches as a prefix. */
    void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** A route answered without a session. */
    void open(String path, Handler h) {
        routes.put(path, h);
        open.put(path, h);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with one account and an empty tree. */
    public static Main start(int port, String user, String password, Path data) throws IOException {
        Main m = new Main(new Store(data, user, password));
        m.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        m.http.createContext("/", m::handle);
        m.http.setExecutor(Executors.newCachedThreadPool());
        m.http.start();
        Store.log("listening on http://127.0.0.1:" + m.port() + " as " + user);
        return m;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            int v2 = raw.indexOf("/v2/");
            String path = v2 >= 0 ? raw.substring(v2 + 3) : raw;
            Req r = new Req(ex, path);
            Handler h = routes.get(path);
            String key = path;
            if (h == null) {
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    String k = e.getKey();
                    if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))
                            && (h == null || k.length() > key.length())) {
                        h = e.getValue();
                        key = k;
                    }
                }
                if (h != null) {
                    String rest = path.substring(key.length() - 1);
                    r.rest = Req.decode(rest.replace("+", "%2B"));
                    if (!r.rest.isEmpty() && !r.rest.startsWith("/")) r.rest = "/" + r.rest;
                }
            }
            Object out;
            if (h == null) {
                out = r.err(404, "not found", "no such path: " + path);
            } else {
                synchronized (store) {
                    store.bind(r);
                    if (r.user == null && !open.containsKey(key)) {
                        out = r.err(401, "Invalid session", "session is invalid or expired");
                    } else {
                        out = h.run(r);
                    }
                }
            }
            Store.log(ex.getRequestMethod() + " " + path + " -> " + r.status);
            for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            if (out instanceof Blob) {
                sendBlob(ex, r, (Blob) out);
            } else {
                byte[] bytes = out == null ? new byte[0] : (out instanceof String ? (String) out : Json.write(out)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", out instanceof String ? "text/plain;charset=utf-8" : "application/json;charset=utf-8");
                ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
                if (bytes.length > 0) ex.getResponseBody().write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] bytes = Json.write(Store.map("code", "server error", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    /** Sends a file; a "Range: bytes=a-b" header gives 206 with that part (b past the end is cut). */
    private void sendBlob(HttpExchange ex, Req r, Blob b) throws IOException {
        long total = Files.size(b.file);
        long start = 0;
        long end = total - 1;
        int status = r.status;
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            start = se[0].isEmpty() ? 0 : Long.parseLong(se[0].trim());
            if (se.length > 1 && !se[1].trim().isEmpty()) end = Math.min(end, Long.parseLong(se[1].trim()));
            if (start > end && total > 0) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        long length = Math.max(0, end - start + 1);
        ex.getResponseHeaders().set("Content-Type", b.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (length == 0) {
            ex.getResponseHeaders().set("Content-Length", "0");
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (RandomAccessFile f = new RandomAccessFile(b.file.toFile(), "r")) {
            f.seek(start);
            OutputStream out = ex.getResponseBody();
            byte[] buf = new byte[65536];
            long left = length;
            while (left > 0) {
                int n = f.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new LinkedHashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        Path data = Paths.get(a.getOrDefault("data", System.getProperty("java.io.tmpdir") + "/stubdata"));
        Main m = start(Integer.parseInt(a.getOrDefault("port", "8089")), a.getOrDefault("user", "alice"),
                a.getOrDefault("password", "secret"), data);
        if (a.containsKey("mobile")) m.store.owner.mobile = a.get("mobile");
        if ("true".equals(a.get("password-expired"))) m.store.owner.passwordExpired = true;
        if (a.containsKey("session-minutes")) m.store.sessionMillis = Long.parseLong(a.get("session-minutes")) * 60000L;
        Store.log("commands on standard input: end-sessions | stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("end-sessions")) {
                m.store.endSessions();
            } else if (line.trim().equals("stop")) {
                m.stop();
                return;
            }
        }
        // no standard input (started in the background): serve until killed
        Thread.currentThread().join();
    }
}
