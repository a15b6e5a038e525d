package stubserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The file tree: listing, folders, rename, move, copy, delete, chunked upload, download, versions, search. */
final class FileApi {
    private final Store s;
    private final PowerApi power;
    /** Upload sessions: upload_id to the part hash it waits for. */
    private final Map<String, String> uploads = new LinkedHashMap<>();

    FileApi(Store s, PowerApi power) {
        this.s = s;
        this.power = power;
    }

    void routes(Main m) {
        m.on("/metadata_page/databox*", this::metadata);
        m.on("/info/databox*", this::info);
        m.on("/fileops/create_folder/databox*", this::createFolder);
        m.on("/fileops/manage", this::manage);
        m.on("/fileops/batch_move", r -> moveOrCopy(r, true));
        m.on("/fileops/batch_copy", r -> moveOrCopy(r, false));
        m.on("/fileops/batch_delete", this::batchDelete);
        m.on("/fileops/move", this::rename);
        m.on("/security/file/is_enable_operate", r -> Store.map("result", true));
        m.on("/fileops/auth_upload/databox*", this::authUpload);
        m.on("/commit_chunked_upload/commit/databox*", this::commit);
        m.on("/chunked_upload", this::chunk);
        m.on("/dl_router/databox*", this::download);
        m.on("/preview_router", this::thumbnail);
        m.on("/revisions/databox*", this::revisions);
        m.on("/revisions_for_page/databox*", this::revisions);
        m.on("/restore/databox*", this::restore);
        m.on("/revisions/update", this::milestone);
        m.on("/search/databox*", this::search);
        m.on("/search_fulltext/databox*", this::search);
        m.on("/fts_search", r -> {
            r.status = 302;
            r.ex.getResponseHeaders().set("Location", r.base() + "/v2/fts_search/page?" + r.ex.getRequestURI().getRawQuery());
            return null;
        });
        m.on("/fts_search/page", this::search);
        m.on("/delta/databox*", this::delta);
        m.on("/packer_router/databox*", r -> Store.map("state", 200, "message", ""));
        m.on("/fileops/special_status", this::specialStatus);
    }

    private Store.Node node(Req r) {
        return s.find(r, "neid", r.rest, r.str("path_type"));
    }

    private Object missing(Req r) {
        return r.err(404, "file not exist", "The file or folder does not exist");
    }

    private Object metadata(Req r) {
        String type = r.str("path_type", "");
        if ((type.equals("share_in") || type.equals("share_out")) && r.num("neid", 0) <= 0 && r.rest.replace("/", "").isEmpty()) {
            return shared(r, type);
        }
        Store.Node n = node(r);
        if (n == null) return missing(r);
        String pathType = r.str("path_type", n.space);
        Map<String, Object> out = s.entry(n, pathType);
        if (!n.dir) return out;
        List<Store.Node> kids = s.children(n);
        if ("dir".equals(r.str("content_type"))) kids.removeIf(k -> !k.dir);
        String by = r.str("orderby", "name");
        Comparator<Store.Node> c = by.equals("mtime") ? Comparator.comparingLong(k -> k.mtime)
                : by.equals("size") ? Comparator.comparingLong(k -> k.cur() == null ? 0 : k.cur().bytes)
                : Comparator.comparing(k -> k.name.toLowerCase());
        if ("desc".equals(r.str("sort"))) c = c.reversed();
        kids.sort(Comparator.<Store.Node, Boolean>comparing(k -> !k.dir).thenComparing(c));
        out.put("content_size", kids.size());
        int from = (int) r.num("offset", r.num("page_num", 0) * r.num("page_size", 0));
        int count = (int) (r.params.containsKey("offset") ? r.num("limit", 0) : r.num("page_size", 0));
        int to = count > 0 ? Math.min(kids.size(), from + count) : kids.size();
        List<Object> content = new ArrayList<>();
        for (int i = Math.min(from, kids.size()); i < to; i++) content.add(s.entry(kids.get(i), pathType));
        out.put("content", content);
        out.put("has_more", to < kids.size());
        return out;
    }

    /** The root of the shared spaces: what others granted the user (share_in) or what the user granted (share_out). */
    private Object shared(Req r, String type) {
        List<Object> content = new ArrayList<>();
        if (type.equals("share_in")) {
            for (Map.Entry<Store.Node, Integer> e : power.sharedWith(r.user.id).entrySet()) {
                Map<String, Object> m = s.entry(e.getKey(), type);
                m.put("access_mode", e.getValue());
                m.put("prefix_neid", String.valueOf(e.getKey().neid));
                m.put("from", String.valueOf(e.getKey().creatorUid));
                m.put("is_shared", true);
                content.add(m);
            }
        } else {
            for (Store.Node n : power.sharedBy(r.user.id)) {
                Map<String, Object> m = s.entry(n, type);
                m.put("is_shared", true);
                content.add(m);
            }
        }
        return Store.map("neid", 0, "path", "/", "path_type", type, "is_dir", true, "access_mode", 0x401,
                "modified", Store.iso(System.currentTimeMillis()), "content_size", content.size(), "content", content, "has_more", false);
    }

    private Object info(Req r) {
        Store.Node n = node(r);
        if (n == null) return missing(r);
        long[] sum = new long[3];
        count(n, sum);
        Map<String, Object> out = s.entry(n, r.str("path_type", n.space));
        out.put("size", sum[0] + " B");
        out.put("file_num", sum[1]);
        out.put("dir_num", sum[2]);
        return out;
    }

    private void count(Store.Node n, long[] sum) {
        for (Store.Node k : s.children(n)) {
            if (k.dir) {
                sum[2]++;
                count(k, sum);
            } else {
                sum[1]++;
                sum[0] += k.cur().bytes;
            }
        }
    }

    private Object createFolder(Req r) {
        String path = r.rest;
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        Store.Node parent = s.find(r, "neid", path.substring(0, Math.max(slash, 0)), r.str("path_type"));
        if (parent == null || !parent.dir) return missing(r);
        if (!validName(name)) return r.err(400, "invalid name", "The name is not valid");
        if (s.child(parent, name) != null) return nameTaken(r);
        return s.entry(s.mkdir(parent, name, r.user), r.str("path_type", parent.space));
    }

    /** The answer to a new name already in use, with the code the client tests to ask for another name. */
    private static Object nameTaken(Req r) {
        return r.err(409, "target name exists", "A file or folder with this name already exists");
    }

    static boolean validName(String name) {
        return !name.trim().isEmpty() && !name.equals(".") && !name.equals("..") && !name.matches(".*[<>?\"/:\\\\*|].*");
    }

    /** The public form: op rename, move, copy or delete with a JSON "info". */
    private Object manage(Req r) throws IOException {
        Map<String, Object> info = Json.obj(r.str("info"));
        String op = r.str("op", "");
        List<Store.Node> items = new ArrayList<>();
        Object opInfo = info.get("op_info");
        for (Object o : opInfo instanceof List ? (List<?>) opInfo : List.of(Json.obj(opInfo))) {
            Store.Node n = s.nodes.get(((Number) Json.obj(o).getOrDefault("neid", 0L)).longValue());
            if (n == null) return missing(r);
            items.add(n);
        }
        if (op.equals("rename")) {
            return renameTo(r, items.get(0), String.valueOf(info.get("fileName")));
        }
        if (op.equals("delete")) {
            for (Store.Node n : items) if (s.lockedByOther(n, r.user) != null) return locked(r, n, false);
            for (Store.Node n : items) s.delete(n, r.user);
            return Store.map("success", true);
        }
        Store.Node to = s.nodes.get(((Number) Json.obj(info.get("to_info")).getOrDefault("neid", 0L)).longValue());
        return transfer(r, items, to, op.equals("move"), r.bool("auto_rename"));
    }

    /** The private form: a JSON "json" with from (list or its JSON text) and to. */
    private Object moveOrCopy(Req r, boolean move) throws IOException {
        Map<String, Object> json = Json.obj(r.str("json"));
        List<Store.Node> items = new ArrayList<>();
        for (Object o : Json.arr(json.get("from"))) {
            Store.Node n = entity(r, Json.obj(o));
            if (n == null) return missing(r);
            items.add(n);
        }
        return transfer(r, items, entity(r, Json.obj(json.get("to"))), move, true);
    }

    /** A node named by a client FileEntity JSON: neid, else path and path_type. */
    private Store.Node entity(Req r, Map<String, Object> e) {
        Object neid = e.get("neid");
        long id = neid instanceof Number ? ((Number) neid).longValue() : 0;
        if (id > 0 && s.nodes.containsKey(id)) return s.nodes.get(id);
        Store.Node root = s.root(String.valueOf(e.getOrDefault("path_type", "self")), r.user);
        return root == null ? null : s.walk(root, String.valueOf(e.getOrDefault("path", "/")));
    }

    private Object transfer(Req r, List<Store.Node> items, Store.Node to, boolean move, boolean rename) throws IOException {
        if (to == null || !to.dir) return missing(r);
        for (Store.Node n : items) {
            if (n.dir && s.inside(to, n)) return r.err(403, "invalid destination", "A folder cannot go into itself");
            if (move && s.lockedByOther(n, r.user) != null) return locked(r, n, false);
            if (move && n.pid == to.neid) continue;
            if (!rename && s.child(to, n.name) != null) {
                return r.err(412, "file exist", "A file with the same name exists in the destination");
            }
        }
        for (Store.Node n : items) {
            if (move && n.pid == to.neid) continue;
            String name = s.free(to, n.name);
            if (move) {
                n.pid = to.neid;
                n.name = name;
                setSpace(n, to.space, to.nsid);
                s.event(r.user, "move", n);
            } else {
                s.copy(n, to, name, r.user);
            }
        }
        return Store.map("success", true);
    }

    private void setSpace(Store.Node n, String space, String nsid) {
        n.space = space;
        n.nsid = nsid;
        for (Store.Node k : s.children(n)) setSpace(k, space, nsid);
    }

    private Object batchDelete(Req r) throws IOException {
        Map<String, Object> json = Json.obj(r.str("json"));
        List<Store.Node> items = new ArrayList<>();
        for (Object o : Json.arr(json.get("pathes"))) {
            Store.Node n = entity(r, Json.obj(o));
            if (n == null) return missing(r);
            if (n.pid == 0) return r.err(403, "forbidden", "A space cannot be deleted");
            if (s.lockedByOther(n, r.user) != null) return locked(r, n, false);
            items.add(n);
        }
        for (Store.Node n : items) s.delete(n, r.user);
        return Store.map("success", true);
    }

    /** The private rename: from_path to to_path within one folder. */
    private Object rename(Req r) {
        Store.Node n = s.find(r, "from_neid", r.str("from_path"), r.str("from_path_type"));
        if (n == null) return missing(r);
        String to = r.str("to_path", "");
        return renameTo(r, n, to.substring(to.lastIndexOf('/') + 1));
    }

    private Object renameTo(Req r, Store.Node n, String name) {
        if (!validName(name)) return r.err(400, "invalid name", "The name is not valid");
        if (s.lockedByOther(n, r.user) != null) return locked(r, n, n.dir);
        Store.Node other = s.child(s.nodes.get(n.pid), name);
        if (other != null && other != n) return nameTaken(r);
        n.name = name;
        n.mtime = System.currentTimeMillis();
        s.event(r.user, "rename", n);
        return s.entry(n, r.str("path_type", n.space));
    }

    /**
     * The refusal to rename, move or delete n, a file another account locked or a folder that holds one:
     * params are n's name, the flag (rename: is-folder; move and delete: is-admin, which no account here is)
     * and the locker's card.
     */
    private Object locked(Req r, Store.Node n, boolean flag) {
        Store.Node f = s.lockedByOther(n, r.user);
        Store.User by = s.users.get(f.lockUid);
        Map<String, Object> out = f == n
                ? r.err(403, "file is locked by user", "\"" + f.name + "\" is locked by " + by.name)
                : r.err(403, "folder is locked by others", "\"" + n.name + "\" holds \"" + f.name + "\", locked by " + by.name);
        out.put("params", List.of(n.name, flag, Store.map("userName", by.name, "userSlug", by.slug,
                "userEmail", by.email, "teamPath", new ArrayList<>())));
        return out;
    }

    /** The locked files in the folders (or the files) sent, at most ten; fileLockTotalMax when there are more. */
    private Object specialStatus(Req r) {
        List<Store.Node> locked = new ArrayList<>();
        for (Object o : Json.arr(Json.obj(r.str("json")).get("pathes"))) {
            Store.Node dir = s.nodes.get(Long.parseLong(String.valueOf(Json.obj(o).get("neid"))));
            for (Store.Node n : s.nodes.values()) {
                if (dir != null && !n.dir && n.locker() != 0 && s.inside(n, dir) && !locked.contains(n)) locked.add(n);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Store.Node n : locked.subList(0, Math.min(10, locked.size()))) {
            Store.User by = s.users.get(n.lockUid);
            Store.User creator = s.users.get(n.creatorUid);
            list.add(Store.map("name", n.name, "path", s.path(n), "path_type", n.space, "fileLock", true,
                    "beingEdited", false, "protectionLock", false,
                    "locked", Store.map("lockUserName", by.name, "lockUerSlug", by.slug, "lockUserEmail", by.email,
                            "lockUserTeam", new ArrayList<>(), "lockEtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(n.lockEnd)),
                    "create", Store.map("createUserName", creator.name, "createUerSlug", creator.slug,
                            "createUserEmail", creator.email, "createUserTeam", new ArrayList<>())));
        }
        return Store.map("data", Store.map("fileLockTotalMax", locked.size() > 10, "list", list));
    }

    // ---- upload: authorize, ask which parts are needed, send parts, commit

    private Object authUpload(Req r) {
        Store.Node dir = s.find(r, "neid-unused", r.rest, r.str("path_type"));
        if (dir == null || !dir.dir) {
            return Store.map("result", "fail", "state", 404, "message", "The destination folder does not exist");
        }
        long used = 0;
        for (Store.Node n : s.nodes.values()) if (n.creatorUid == r.user.id && n.cur() != null) used += n.cur().bytes;
        if ("self".equals(dir.space) && used + r.num("bytes", 0) > s.quota) {
            r.status = 405;
            return Store.map("result", "fail", "state", 405, "message", "Not enough space");
        }
        return Store.map("result", "success", "state", 200, "region", r.base());
    }

    private Path block(String hash) {
        return s.data.resolve("blocks").resolve(hash.replaceAll("[^A-Za-z0-9_-]", "_"));
    }

    private Object commit(Req r) throws IOException {
        List<String> hashes = r.params.getOrDefault("hashes[]", new ArrayList<>());
        if (!r.bool("is_file_commit")) {
            List<String> needed = new ArrayList<>();
            for (String h : hashes) if (!Files.exists(block(h))) needed.add(h);
            String id = Long.toHexString(s.id());
            if (!needed.isEmpty()) uploads.put(id, needed.get(0));
            return Store.map("needed_block", needed, "upload_id", id);
        }
        String path = r.rest;
        int slash = path.lastIndexOf('/');
        String name = path.substring(slash + 1);
        Store.Node dir = s.find(r, "neid-unused", path.substring(0, Math.max(slash, 0)), r.str("path_type"));
        if (dir == null || !dir.dir) return missing(r);
        Path tmp = Files.createTempFile(s.data, "commit", "");
        try (OutputStream out = Files.newOutputStream(tmp)) {
            for (String h : hashes) {
                if (!Files.exists(block(h))) return r.err(400, "block missing", "A part of the file was not uploaded");
                Files.copy(block(h), out);
            }
        }
        if (Files.size(tmp) != r.num("bytes", Files.size(tmp))) {
            Files.delete(tmp);
            return r.err(400, "size mismatch", "The uploaded size does not match");
        }
        Store.Node n = s.putFile(dir, name, tmp, r.user, !"false".equals(r.str("overwrite")));
        return s.entry(n, r.str("path_type", n.space));
    }

    private Object chunk(Req r) throws IOException {
        String hash = r.str("hash", "");
        if (!uploads.containsKey(r.str("upload_id", "")) || hash.isEmpty()) {
            return r.err(400, "invalid upload", "Unknown upload");
        }
        if (!hash.equalsIgnoreCase(Store.hex("SHA-256", r.body))) {
            return r.err(400, "hash mismatch", "The part does not match its hash");
        }
        Files.write(block(hash), r.body);
        uploads.remove(r.str("upload_id"));
        return Store.map("success", true);
    }

    // ---- download and thumbnails

    private Store.Ver version(Req r, Store.Node n) {
        String rev = r.str("rev", "");
        for (Store.Ver v : n.vers) if (v.rev.equals(rev)) return v;
        return n.cur();
    }

    private Object download(Req r) {
        Store.Node n = node(r);
        if (n == null || n.dir) return missing(r);
        if (r.str("probe") != null) return Store.map("state", 200, "message", "");
        return new Main.Blob(s.file(version(r, n).rev), Store.mime(n.name));
    }

    private Object thumbnail(Req r) throws IOException {
        Store.Node n = s.find(r, "neid", r.str("path"), r.str("path_type", r.str("pathtype")));
        if (n == null || n.dir) return missing(r);
        if ("av".equals(r.str("type"))) return new Main.Blob(s.file(version(r, n).rev), Store.mime(n.name));
        BufferedImage img = ImageIO.read(s.file(version(r, n).rev).toFile());
        if (img == null) return r.err(415, "not an image", "No preview for this file");
        int w = (int) r.num("width", img.getWidth());
        int h = (int) r.num("height", img.getHeight());
        double scale = Math.min(1.0, Math.min(w / (double) img.getWidth(), h / (double) img.getHeight()));
        int tw = Math.max(1, (int) (img.getWidth() * scale));
        int th = Math.max(1, (int) (img.getHeight() * scale));
        BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, tw, th, null);
        g.dispose();
        Path tmp = s.data.resolve("thumb-" + n.neid + "-" + tw + "x" + th + ".jpg");
        ImageIO.write(out, "jpg", tmp.toFile());
        return new Main.Blob(tmp, "image/jpeg");
    }

    // ---- versions

    private Object revisions(Req r) {
        Store.Node n = node(r);
        if (n == null || n.dir) return missing(r);
        List<Object> list = new ArrayList<>();
        for (Store.Ver v : n.vers) {
            list.add(Store.map("rev", v.rev, "version", "v" + v.index, "bytes", v.bytes, "hash", v.hash,
                    "modified", Store.iso(v.mtime), "op", v.op, "path", s.path(n), "root", "databox",
                    "user", v.updator, "is_deleted", false, "milestone", v.milestone.isEmpty() ? 0 : 1,
                    "milestone_desc", v.milestone));
        }
        return Store.map("content", list, "result", list, "total_size", list.size());
    }

    private Object restore(Req r) throws IOException {
        Store.Node n = node(r);
        if (n == null || n.dir) return missing(r);
        Store.Ver old = version(r, n);
        Path tmp = Files.createTempFile(s.data, "restore", "");
        Files.copy(s.file(old.rev), tmp, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        s.putFile(s.nodes.get(n.pid), n.name, tmp, r.user, true);
        n.cur().op = "restore";
        return s.entry(n, r.str("path_type", n.space));
    }

    private Object milestone(Req r) {
        Store.Node n = s.nodes.get(r.num("neid", 0));
        if (n == null) return missing(r);
        for (Store.Ver v : n.vers) {
            if (v.rev.equals(r.str("rev"))) {
                v.milestone = r.num("milestone", 0) == 0 ? "" : r.str("milestone_desc", "");
                return Store.map("success", true);
            }
        }
        return missing(r);
    }

    /** The folder's children as a fresh start (reset), with the newest event as the cursor. */
    private Object delta(Req r) {
        Store.Node n = node(r);
        if (n == null || !n.dir) return missing(r);
        List<Object> entries = new ArrayList<>();
        for (Store.Node k : s.children(n)) entries.add(List.of(s.path(k), s.entry(k, r.str("path_type", k.space))));
        // The cursor the client sends is not read. Each call answers with reset true and every
        // child of the folder, so the client rebuilds its listing. A delta feed normally returns
        // only the changes made since the given cursor.
        String cursor = s.events.isEmpty() ? "0" : String.valueOf(s.events.get(s.events.size() - 1).id);
        return Store.map("cursor", cursor, "reset", true, "entries", entries, "has_more", false);
    }

    // ---- search

    private Object search(Req r) {
        // The name search and the full-text routes both end here and match the query only as a
        // lower-cased substring of node names. File contents are never searched in this stub,
        // unlike a full-text search, which looks inside documents.
        String q = r.str("query", "").toLowerCase();
        if (q.isEmpty()) return r.err(400, "empty query", "Please enter a search term");
        Store.Node base = r.rest.isEmpty() && r.str("path") == null ? null : s.find(r, "neid", r.rest.isEmpty() ? r.str("path") : r.rest, r.str("path_type"));
        List<Store.Node> hits = new ArrayList<>();
        for (Store.Node n : s.nodes.values()) {
            if (n.pid == 0 || !n.name.toLowerCase().contains(q)) continue;
            if (base != null ? !s.inside(n, base) : !("ent".equals(n.space) || n.creatorUid == r.user.id)) continue;
            hits.add(n);
        }
        hits.sort(Comparator.comparing(n -> n.name.toLowerCase()));
        int from = (int) Math.max(r.num("offset", 0), r.num("next_index", 0));
        int limit = (int) r.num("limit", 50);
        List<Object> content = new ArrayList<>();
        for (int i = from; i < Math.min(hits.size(), from + limit); i++) {
            Map<String, Object> e = s.entry(hits.get(i), null);
            String name = hits.get(i).name;
            int at = name.toLowerCase().indexOf(q);
            // the private search names the hit in "title", the match marked with <em>
            e.put("title", name.substring(0, at) + "<em>" + name.substring(at, at + q.length()) + "</em>" + name.substring(at + q.length()));
            content.add(e);
        }
        boolean more = from + limit < hits.size();
        return Store.map("content", content, "entrys", content, "has_more", more, "next_offset", from + content.size(),
                "next_index", from + content.size(), "total_size", hits.size());
    }
}
