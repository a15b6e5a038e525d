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
import java.util.UUID;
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
    private final java.util.Set<String> dropped = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private HttpServer http;
    public final Store store;

    private final PowerApi power;
    private final SdkApi sdk;
    private final MiscApi misc;
    private final SocialApi social;
    private final AuthApi auth;

    private Main(Store store) {
        this.store = store;
        power = new PowerApi(store);
        sdk = new SdkApi(store);
        misc = new MiscApi(store);
        misc.routes(this);
        auth = new AuthApi(store);
        auth.routes(this);
        new FileApi(store, power).routes(this);
        new ShareApi(store).routes(this);
        social = new SocialApi(store);
        social.routes(this);
        new PreviewApi(store).routes(this);
        power.routes(this);
        sdk.routes(this);
    }

    // ---- the console's part, for tests and the command line

    /** Puts an approval policy on a folder of the shared (ent) space: actions in mask (upload 0x2, download 0x4, delete 0x40) need approval by the approvers. */
    public synchronized long addApprovalPolicy(String entPath, int mask, String... approvers) {
        synchronized (store) {
            Store.Node dir = store.walk(store.nodes.get(store.roots.get("ent:0")), entPath);
            PowerApi.Policy p = new PowerApi.Policy();
            p.id = store.id();
            p.neid = dir.neid;
            p.mask = mask;
            for (String a : approvers) p.approvers.add(store.userBySlug(a).id);
            power.policies.add(p);
            return p.id;
        }
    }

    /** Sets up an exchange channel from every user to the receiver (approve: sends wait for approval). */
    public long addExchangeRule(String channel, String receiver, boolean approve) {
        synchronized (store) {
            PowerApi.Rule r = new PowerApi.Rule();
            r.id = store.id();
            r.channel = channel;
            r.receiver = store.userBySlug(receiver).id;
            r.approve = approve;
            power.rules.add(r);
            return r.id;
        }
    }

    /** Turns on the SMS second factor for an account: sign-in then asks for the code sent to this number. */
    public void setMobile(String slug, String mobile) {
        synchronized (store) {
            store.userBySlug(slug).mobile = mobile;
        }
    }

    /** Sets whether an account's password has expired (as --password-expired): sign-in then asks for a new one. */
    public void setPasswordExpired(String slug, boolean expired) {
        synchronized (store) {
            store.userBySlug(slug).passwordExpired = expired;
        }
    }

    /**
     * Shares a file or folder of owner's space (pathType self or ent) with another account in one of the
     * administrator's roles (previewer, downloader, uploader, editor, co-owner), as the permissions screen
     * does. Gives the grant's id.
     */
    public long share(String owner, String pathType, String path, String to, String role) {
        synchronized (store) {
            Store.Node n = store.walk(store.root(pathType, store.userBySlug(owner)), path);
            for (Object[] x : PowerApi.ROLES) {
                if (x[1].equals(role)) return power.grant(n.neid, store.userBySlug(to).id, (int) x[0], 0).id;
            }
            throw new IllegalArgumentException("no role " + role);
        }
    }

    /**
     * Locks a file of a user's space (pathType self or ent) for that user for some days (the app shows 50 years
     * or more as for ever): listings give its lock_uid, and the locked and protected files check lists it.
     * Other accounts may not rename, move or delete it, nor a folder that holds it.
     */
    public void lockFile(String slug, String pathType, String path, int days) {
        synchronized (store) {
            Store.User u = store.userBySlug(slug);
            Store.Node n = store.walk(store.root(pathType, u), path);
            n.lockUid = u.id;
            n.lockEnd = System.currentTimeMillis() + days * 86400000L;
        }
    }

    /** The SMS code last sent for an account's sign-in (also written to the log), or null. */
    public String smsCode(String slug) {
        synchronized (store) {
            return store.userBySlug(slug).smsCode;
        }
    }

    /** Sets the personal space quota of every account, in bytes (uploads beyond it are refused). */
    public void setQuota(long bytes) {
        synchronized (store) {
            store.quota = bytes;
        }
    }

    /** Sets a system setting answered by /config/get (e.g. is_open_approve, watermark_enable; delivery_safe_switch: links with offline control). */
    public void setConfig(String name, Object value) {
        synchronized (store) {
            store.config.put(name, value);
        }
    }

    /** Sets an account setting answered by /config/get?config_type=1 (e.g. delivery_max_valid). */
    public void setAccountConfig(String name, Object value) {
        synchronized (store) {
            store.accountConfig.put(name, value);
        }
    }

    /** A QR-code login waiting for a phone to confirm it (the web page's part); gives its sid. */
    public String newQrLogin() {
        synchronized (store) {
            String sid = Long.toHexString(store.id()) + Long.toHexString(System.nanoTime());
            misc.qr.put(sid, "waiting");
            return sid;
        }
    }

    /** The state of a QR-code login: waiting, or scanned / confirm / cancel followed by ":uid". */
    public String qrLoginState(String sid) {
        synchronized (store) {
            return misc.qr.get(sid);
        }
    }

    /**
     * Sets up a third-party sign-in: serviceType dingding (DingTalk), corp_wx (WeCom), feishu (Lark) with the
     * app id its app knows, or any other type for a web page at url. Gives its id.
     */
    public long addThirdPartySignIn(String serviceType, String name, String appId, String url) {
        synchronized (store) {
            AuthApi.SignIn c = new AuthApi.SignIn();
            c.id = store.id();
            c.type = serviceType;
            c.name = name;
            c.appId = appId == null ? "" : appId;
            c.url = url == null ? "" : url;
            auth.signIns.put(c.id, c);
            return c.id;
        }
    }

    /** The code the app of a third-party sign-in hands the client for the person bound to account slug. */
    public String thirdPartyCode(long signInId, String slug) {
        synchronized (store) {
            String code = UUID.randomUUID().toString().replace("-", "");
            auth.codes.put(code, new long[]{signInId, store.userBySlug(slug).id});
            Store.log("sign-in code for " + slug + " from " + auth.signIns.get(signInId).name + ": " + code);
            return code;
        }
    }

    /** The usage-event uploads received so far: {bytes, events} each. */
    public java.util.List<long[]> reaperUploads() {
        synchronized (sdk.uploads) {
            return new java.util.ArrayList<>(sdk.uploads);
        }
    }

    /** The app version the update check answers. */
    public void setAppVersion(String version) {
        sdk.appVersion = version;
    }

    /**
     * Puts a file into a user's space (pathType self or ent) at path, making missing folders, as an
     * upload would: a file of that name gets a new version. Gives the file's neid.
     */
    public long addFile(String slug, String pathType, String path, byte[] content) throws IOException {
        synchronized (store) {
            Store.User u = store.userBySlug(slug);
            Store.Node dir = store.root(pathType, u);
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                if (parts[i].isEmpty()) continue;
                Store.Node next = store.child(dir, parts[i]);
                dir = next != null ? next : store.mkdir(dir, parts[i], u);
            }
            Path tmp = Files.createTempFile(store.data, "add", "");
            Files.write(tmp, content);
            return store.putFile(dir, parts[parts.length - 1], tmp, u, true).neid;
        }
    }

    /** The names in a folder of a user's space: folders first, then files, each by name. */
    public java.util.List<String> list(String slug, String pathType, String folder) {
        synchronized (store) {
            java.util.List<Store.Node> kids = store.children(store.walk(store.root(pathType, store.userBySlug(slug)), folder));
            kids.sort(java.util.Comparator.comparing((Store.Node n) -> !n.dir).thenComparing(n -> n.name.toLowerCase()));
            java.util.List<String> names = new java.util.ArrayList<>();
            for (Store.Node n : kids) names.add(n.name);
            return names;
        }
    }

    /** The content of a file's current version in a user's space. */
    public byte[] content(String slug, String pathType, String path) throws IOException {
        synchronized (store) {
            Store.Node n = store.walk(store.root(pathType, store.userBySlug(slug)), path);
            return Files.readAllBytes(store.file(n.cur().rev));
        }
    }

    /** A file's comments, oldest first, each "author: words (type, mentioned uids, reply-to id)". */
    public java.util.List<String> comments(long neid) {
        synchronized (store) {
            return social.comments(neid);
        }
    }

    /** A user's bookmarked paths, oldest first (a bookmark in a favorite group as "group: path"). */
    public java.util.List<String> favorites(String slug) {
        synchronized (store) {
            return social.favorites(store.userBySlug(slug).id);
        }
    }

    /** Requests to the path (as routed, e.g. "/pkg/task/create/dl") get no answer: the connection closes, as on a lost network. */
    public void dropRequests(String path) {
        dropped.add(path);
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
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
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
            if (dropped.contains(path)) {
                Store.log(ex.getRequestMethod() + " " + path + " -> dropped");
                return;
            }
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
            for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            if (out instanceof Blob) {
                try {
                    r.status = sendBlob(ex, r, (Blob) out);
                } catch (IOException e) {
                    Store.log(ex.getRequestMethod() + " " + path + " -> client closed the download");
                    return;
                }
            } else {
                byte[] bytes = out == null ? new byte[0] : (out instanceof String ? (String) out : Json.write(out)).getBytes(StandardCharsets.UTF_8);
                if (!ex.getResponseHeaders().containsKey("Content-Type")) {
                    ex.getResponseHeaders().set("Content-Type", out instanceof String ? "text/plain;charset=utf-8" : "application/json;charset=utf-8");
                }
                ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
                if (bytes.length > 0) ex.getResponseBody().write(bytes);
            }
            Store.log(ex.getRequestMethod() + " " + path + " -> " + r.status);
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
    private int sendBlob(HttpExchange ex, Req r, Blob b) throws IOException {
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
                return 416;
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
            return status;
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
        return status;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new LinkedHashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        Path data = Paths.get(a.getOrDefault("data", System.getProperty("java.io.tmpdir") + "/stubdata"));
        Main m = start(Integer.parseInt(a.getOrDefault("port", "8089")), a.getOrDefault("user", "alice"),
                a.getOrDefault("password", "secret"), data);
        if (a.containsKey("mobile")) m.setMobile(m.store.owner.slug, a.get("mobile"));
        if ("true".equals(a.get("password-expired"))) m.setPasswordExpired(m.store.owner.slug, true);
        if (a.containsKey("session-minutes")) m.store.sessionMillis = Long.parseLong(a.get("session-minutes")) * 60000L;
        if (a.containsKey("app-version")) m.setAppVersion(a.get("app-version"));
        if (a.containsKey("quota")) m.setQuota(Long.parseLong(a.get("quota")));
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
