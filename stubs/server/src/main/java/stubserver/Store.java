package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/** The server's state: accounts, sessions, the file tree with content on disk, and the activity log. */
public final class Store {
    static final long ACCOUNT_ID = 1;
    static final String ENT_NSID = "1";
    static final int ALL_RIGHTS = 0xFFF;

    static final class User {
        long id;
        String slug;
        String name;
        String password;
        String mobile = "";
        String email = "";
        boolean passwordExpired;
        /** A pending second factor: the token handed out at sign-in and the SMS code sent for it. */
        String token;
        String smsCode;
    }

    static final class Session {
        String id;
        /** The S value handed out beside the session cookie, which the client also sends as a query parameter. */
        String s;
        User user;
        long last;
    }

    static final class Ver {
        String rev;
        int index;
        long bytes;
        String hash;
        long mtime;
        String updator;
        String milestone = "";
        String op = "create";
    }

    static final class Node {
        long neid;
        long pid;
        String name;
        String space;
        String nsid;
        boolean dir;
        long ctime;
        long mtime;
        String creator;
        long creatorUid;
        String updator;
        final List<Ver> vers = new ArrayList<>();
        /** A lock an administrator set: the locker's id, until when. */
        long lockUid;
        long lockEnd;

        Ver cur() {
            return vers.isEmpty() ? null : vers.get(vers.size() - 1);
        }

        /** The id of the user whose lock holds now, else 0. */
        long locker() {
            return lockEnd > System.currentTimeMillis() ? lockUid : 0;
        }
    }

    /** One entry of the activity log (dynamics). */
    static final class Event {
        long id;
        long uid;
        String op;
        String path;
        long neid;
        long time;
        boolean read;
    }

    /** A notice (announcement) to every user; made by tests or the command line, read by users. */
    static final class Notice {
        long id;
        String title;
        String body;
        long ctime;
        final java.util.Set<Long> readBy = new java.util.HashSet<>();
    }

    final List<Notice> notices = new ArrayList<>();
    final Path data;
    final KeyPair rsa;
    long sessionMillis = 30 * 60000L;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<Long, Node> nodes = new LinkedHashMap<>();
    final Map<String, Long> roots = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    /** Share links by code. */
    final Map<String, ShareApi.Link> links = new LinkedHashMap<>();
    /** Permissions granted on nodes. */
    final List<PowerApi.Grant> grants = new ArrayList<>();
    /** The signed-in user of the request being answered (entries are made for this user), or null. */
    User viewer;
    /** Config entries answered by /config/get (name to value); empty at start. */
    final Map<String, Object> config = new LinkedHashMap<>();
    /** Account settings answered by /config/get?config_type=1 (name to value); empty at start. */
    final Map<String, Object> accountConfig = new LinkedHashMap<>();
    long quota = 10L * 1024 * 1024 * 1024;
    final User owner;
    private long nextId = 1;

    Store(Path data, String user, String password) throws IOException {
        this.data = data;
        Files.createDirectories(data.resolve("blocks"));
        Files.createDirectories(data.resolve("files"));
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        root("ent", ENT_NSID, 0);
        owner = addUser(user, password);
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
        System.out.flush();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    synchronized long id() {
        return nextId++;
    }

    User addUser(String slug, String password) {
        User u = new User();
        u.id = id();
        u.slug = slug;
        u.name = slug;
        u.password = password;
        users.put(u.id, u);
        root("self", String.valueOf(1000 + u.id), u.id);
        return u;
    }

    User userBySlug(String slug) {
        for (User u : users.values()) {
            if (u.slug.equals(slug) || u.mobile.equals(slug) || u.email.equals(slug)) return u;
        }
        return null;
    }

    private void root(String space, String nsid, long uid) {
        Node n = new Node();
        n.neid = id();
        n.name = "";
        n.space = space;
        n.nsid = nsid;
        n.dir = true;
        n.ctime = n.mtime = System.currentTimeMillis();
        n.creatorUid = uid;
        n.creator = n.updator = "";
        nodes.put(n.neid, n);
        roots.put(space + ":" + uid, n.neid);
    }

    Node root(String pathType, User u) {
        Long id = roots.get("ent".equals(pathType) ? "ent:0" : "self:" + u.id);
        return nodes.get(id);
    }

    // ---- sessions

    Session newSession(User u, Req r) {
        Session s = new Session();
        s.id = UUID.randomUUID().toString().replace("-", "");
        s.s = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        s.user = u;
        s.last = System.currentTimeMillis();
        sessions.put(s.id, s);
        r.setCookies.add("X-LENOVO-SESS-ID=" + s.id + "; Path=/");
        r.setCookies.add("S=" + s.s + "; Path=/");
        r.user = u;
        r.sessionId = s.id;
        return s;
    }

    /**
     * Finds the request's session: the session cookie, else the session id or S as a query parameter
     * (the client adds S to its requests and to the addresses its web views and players open) or an S
     * cookie (the client's web views carry one).
     */
    void bind(Req r) {
        viewer = null;
        String id = r.cookies.getOrDefault("X-LENOVO-SESS-ID", r.str("X-LENOVO-SESS-ID"));
        String token = r.str("S", r.cookies.get("S"));
        if ((id == null || !sessions.containsKey(id)) && token != null) {
            for (Session x : sessions.values()) if (x.s.equals(token)) id = x.id;
        }
        Session s = id == null ? null : sessions.get(id);
        if (s != null && System.currentTimeMillis() - s.last > sessionMillis) {
            sessions.remove(id);
            log("session " + id + " expired");
            s = null;
        }
        if (s != null) {
            s.last = System.currentTimeMillis();
            r.user = s.user;
            r.sessionId = s.id;
            viewer = s.user;
        }
    }

    /** The query that lets a web view of the request's session in: the session's S. */
    String webSession(Req r) {
        return "S=" + sessions.get(r.sessionId).s;
    }

    /** Ends every session: the next request of each client gets 401 "Invalid session". */
    public synchronized void endSessions() {
        sessions.clear();
        log("all sessions ended");
    }

    /** Publishes a notice to every user (the console's part; tests and the command line call it). */
    public synchronized long addNotice(String title, String body) {
        Notice n = new Notice();
        n.id = id();
        n.title = title;
        n.body = body;
        // whole seconds, as the app reads a notice's time: two notices of one second are equally new
        n.ctime = System.currentTimeMillis() / 1000 * 1000;
        notices.add(n);
        return n.id;
    }

    /** Adds an account (the console's part; the registration screen uses /account/register_ex). */
    public synchronized long addAccount(String slug, String password) {
        return addUser(slug, password).id;
    }

    /** Decrypts a password the client sent RSA-encrypted (PKCS#1 v1.5, base64), or null. */
    String decrypt(String b64) {
        if (b64 == null) return null;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    String publicKeyPem() {
        return "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(rsa.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
    }

    // ---- the tree

    String path(Node n) {
        if (n.pid == 0) return "/";
        Node p = nodes.get(n.pid);
        String pp = path(p);
        return (pp.equals("/") ? "" : pp) + "/" + n.name;
    }

    List<Node> children(Node dir) {
        List<Node> out = new ArrayList<>();
        for (Node n : nodes.values()) if (n.pid == dir.neid) out.add(n);
        return out;
    }

    Node child(Node dir, String name) {
        for (Node n : nodes.values()) if (n.pid == dir.neid && n.name.equalsIgnoreCase(name)) return n;
        return null;
    }

    /** Resolves a path below a space's root; null if a part is missing. */
    Node walk(Node root, String path) {
        Node n = root;
        if (path == null) return n;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            n = child(n, part);
            if (n == null) return null;
        }
        return n;
    }

    /** The node a request names: by neid when given, else by path within the path_type's space. */
    Node find(Req r, String neidKey, String path, String pathType) {
        long neid = r.num(neidKey, 0);
        if (neid > 0 && nodes.containsKey(neid)) return nodes.get(neid);
        if (pathType == null || pathType.isEmpty()) pathType = r.str("path_type", "self");
        Node root = root(pathType, r.user);
        // a shared space's path lies in the space of the share named by prefix_neid
        for (Node p = nodes.get(r.num("prefix_neid", 0)); pathType.startsWith("share_") && p != null; p = nodes.get(p.pid)) root = p;
        return root == null ? null : walk(root, path);
    }

    boolean inside(Node n, Node dir) {
        for (Node p = n; p != null; p = nodes.get(p.pid)) if (p.neid == dir.neid) return true;
        return false;
    }

    /** The first file at or under n that an account other than u holds locked, else null. */
    Node lockedByOther(Node n, User u) {
        for (Node k : nodes.values()) if (k.locker() != 0 && k.locker() != u.id && inside(k, n)) return k;
        return null;
    }

    /**
     * Who may authorize others on a node (not a space's root): the owner of the personal space it is in,
     * its creator in the shared (ent) space, and a user granted every right on it or on a folder above it.
     */
    boolean mayAuthorize(Node n, User u) {
        if (n.pid == 0) return false;
        if (inside(n, root("self", u)) || ("ent".equals(n.space) && n.creatorUid == u.id)) return true;
        for (PowerApi.Grant g : grants) {
            if (g.agent == u.id && (g.allowed & ~g.denied) == ALL_RIGHTS && nodes.containsKey(g.neid) && inside(n, nodes.get(g.neid))) return true;
        }
        return false;
    }

    String free(Node dir, String name) {
        if (child(dir, name) == null) return name;
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String n = stem + "(" + i + ")" + ext;
            if (child(dir, n) == null) return n;
        }
    }

    Node mkdir(Node parent, String name, User u) {
        Node n = new Node();
        n.neid = id();
        n.pid = parent.neid;
        n.name = name;
        n.space = parent.space;
        n.nsid = parent.nsid;
        n.dir = true;
        n.ctime = n.mtime = System.currentTimeMillis();
        n.creator = n.updator = u.name;
        n.creatorUid = u.id;
        nodes.put(n.neid, n);
        event(u, "create_folder", n);
        return n;
    }

    /** Adds a version to the file name in dir (making the file if new) from a content file. */
    Node putFile(Node dir, String name, Path content, User u, boolean overwrite) throws IOException {
        Node n = child(dir, name);
        if (n != null && (n.dir || !overwrite)) {
            name = free(dir, name);
            n = null;
        }
        if (n == null) {
            n = new Node();
            n.neid = id();
            n.pid = dir.neid;
            n.name = name;
            n.space = dir.space;
            n.nsid = dir.nsid;
            n.ctime = System.currentTimeMillis();
            n.creator = u.name;
            n.creatorUid = u.id;
            nodes.put(n.neid, n);
        }
        Ver v = new Ver();
        v.rev = Long.toHexString(id()) + Long.toHexString(System.nanoTime() & 0xffff);
        v.index = n.vers.size() + 1;
        v.bytes = Files.size(content);
        v.hash = md5(content);
        v.mtime = System.currentTimeMillis();
        v.updator = u.name;
        v.op = v.index == 1 ? "create" : "update";
        Files.move(content, file(v.rev));
        n.vers.add(v);
        n.mtime = v.mtime;
        n.updator = u.name;
        event(u, v.index == 1 ? "upload" : "update", n);
        return n;
    }

    Path file(String rev) {
        return data.resolve("files").resolve(rev);
    }

    Node copy(Node src, Node dir, String name, User u) throws IOException {
        if (src.dir) {
            Node d = mkdir(dir, name, u);
            for (Node c : children(src)) copy(c, d, c.name, u);
            return d;
        }
        Path tmp = Files.createTempFile(data, "copy", "");
        Files.copy(file(src.cur().rev), tmp, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return putFile(dir, name, tmp, u, false);
    }

    void delete(Node n, User u) throws IOException {
        for (Node c : children(n)) delete(c, u);
        nodes.remove(n.neid);
        for (Ver v : n.vers) Files.deleteIfExists(file(v.rev));
        event(u, "delete", n);
    }

    void event(User u, String op, Node n) {
        Event e = new Event();
        e.id = id();
        e.uid = u.id;
        e.op = op;
        e.path = n.pid == 0 && nodes.containsKey(n.neid) ? "/" : (nodes.containsKey(n.neid) ? path(n) : n.name);
        e.neid = n.neid;
        e.time = System.currentTimeMillis();
        events.add(e);
    }

    static String md5(Path p) throws IOException {
        return hex("MD5", Files.readAllBytes(p));
    }

    static String hex(String algorithm, byte[] data) throws IOException {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static String iso(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(ms));
    }

    /** The listing entry of a node as FileEntity.fromJson reads it. */
    Map<String, Object> entry(Node n, String pathType) {
        Ver v = n.cur();
        Map<String, Object> m = map(
                "neid", n.neid, "pid", n.pid, "nsid", n.nsid, "path", path(n),
                "path_type", pathType == null ? n.space : pathType, "from", "",
                "prefix_neid", pathType != null && pathType.startsWith("share_") ? String.valueOf(n.neid) : "",
                "is_dir", n.dir, "bytes", v == null ? 0 : v.bytes,
                "modified", iso(n.mtime), "utime", n.mtime,
                "rev", v == null ? "" : v.rev, "rev_index", v == null ? "" : String.valueOf(v.index),
                "hash", v == null ? "" : v.hash, "has_more_version", n.vers.size() > 1,
                "access_mode", ALL_RIGHTS, "creator", n.creator, "creator_uid", n.creatorUid,
                "updator", n.updator, "is_deleted", false, "is_shared", false, "is_team", false,
                "filename", n.name);
        // office documents open in the edit page /third_party/edit gives
        boolean office = !n.dir && n.name.toLowerCase().matches(".*\\.(docx?|xlsx?|pptx?)$");
        m.put("support_edit", office);
        m.put("is_open_wps_edit", office);
        String code = "";
        for (ShareApi.Link l : links.values()) if (l.neid == n.neid) code = l.code;
        m.put("delivery_code", code);
        m.put("authable", viewer != null && mayAuthorize(n, viewer));
        m.put("lock_uid", n.locker());
        return m;
    }

    static String mime(String name) {
        String t = java.net.URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }
}
