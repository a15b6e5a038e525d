package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Web preview (router, files, stat, the page itself), preview upgrade query, and archive listing and extraction. */
final class PreviewApi {
    private final Store s;

    PreviewApi(Store s) {
        this.s = s;
    }

    void routes(Main m) {
        m.on("/preview/qry_upgrade", r -> Store.map("upc_version", "1", "support", true,
                "service", Store.map("owa", "stand-in", "wps", "")));
        m.on("/preview/router", this::router);
        m.on("/preview/files/*", this::files);
        m.on("/preview/stat/*", this::stat);
        m.on("/preview/page/*", this::page);
        m.on("/preview/raw/*", r -> {
            Map.Entry<String, Path> f = shown(s.nodes.get(Long.parseLong(r.rest.replace("/", ""))), r.str("entry", ""));
            return f == null ? r.err(404, "file not exist", "The file does not exist") : new Main.Blob(f.getValue(), Store.mime(f.getKey()));
        });
        m.open("/v/preview/static/*", this::viewer);
        m.on("/av_stat", r -> {
            Store.Node n = s.nodes.get(r.num("neid", 0));
            if (n == null || n.dir) return r.err(404, "file not exist", "The file does not exist");
            String t = Store.mime(n.name);
            return t.startsWith("video/") || t.startsWith("audio/") || n.name.matches("(?i).*\\.(avi|mkv|flv|wmv|3gp|rmvb|m4v)$") ? Store.map("type", "succeed")
                    : Store.map("type", "failed", "message", "This file cannot be played online");
        });
        m.on("/metadata/preview/limit", r -> Store.map("checkSizeResult", true));
        m.on("/pkg/router", r -> Store.map("state", 200));
        m.on("/pkg/task/create/meta", this::pkgMeta);
        m.on("/pkg/task/create/extract", this::extract);
        m.on("/pkg/task/create/dl", this::pkgDownload);
        m.on("/pkg/task/create/preview", this::pkgPreview);
        m.on("/pkg/task/info/*", r -> Store.map("status", 0, "task_id", r.rest.replace("/", "")));
        m.on("/pkg/entry/*", this::entry);
    }

    /**
     * The viewer pages (pdf.js, CAD): a link to the address they show, given as ?file= (pdf.js) or as
     * the whole query (CAD).
     */
    private Object viewer(Req r) {
        String query = r.ex.getRequestURI().getRawQuery();
        String file = r.str("file", query == null ? "" : Req.decode(query));
        return "<html><body><a href=\"" + file + "\">" + file + "</a></body></html>";
    }

    private static boolean text(String name) {
        String t = Store.mime(name);
        return t.startsWith("text/") || name.matches("(?i).*\\.(txt|md|log|csv|json|xml|java|note)$");
    }

    private Object router(Req r) {
        Store.Node n = s.nodes.get(r.num("neid", 0));
        if (n == null || n.dir) return r.err(404, "file not exist", "The file does not exist");
        String name = n.name.toLowerCase();
        if (!text(n.name) && !name.matches(".*\\.(pdf|docx?|xlsx?|pptx?|odt|ods|odp|rtf|dwg|dxf)$")) {
            return r.err(403, "preview not supported", "This file cannot be previewed online");
        }
        return Store.map("upc_version", "1", "support", "true", "message", "",
                "stat_url", r.base() + "/v2/preview/files/" + n.neid + "?rev=" + n.cur().rev);
    }

    /**
     * The file a preview shows, as {name, content}: the file n, or that entry (1, 2, ...) of the archive n
     * written out to a file; null when there is none.
     */
    private Map.Entry<String, Path> shown(Store.Node n, String entry) throws IOException {
        if (n == null || entry.isEmpty()) return n == null || n.dir ? null : Map.entry(n.name, s.file(n.cur().rev));
        try (ZipFile z = new ZipFile(s.file(n.cur().rev).toFile())) {
            List<ZipEntry> all = entries(z);
            int i = Integer.parseInt(entry) - 1;
            if (i < 0 || i >= all.size() || all.get(i).isDirectory()) return null;
            Path tmp = s.data.resolve("entry-" + n.neid + "-" + (i + 1));
            try (InputStream in = z.getInputStream(all.get(i))) {
                Files.copy(in, tmp, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            return Map.entry(all.get(i).getName(), tmp);
        }
    }

    /** The ?entry= of the request, to carry on to the next address of the preview. */
    private static String entryQuery(Req r) {
        return r.str("entry", "").isEmpty() ? "" : "&entry=" + r.str("entry");
    }

    private Object files(Req r) throws IOException {
        Store.Node n = s.nodes.get(Long.parseLong(r.rest.replace("/", "")));
        Map.Entry<String, Path> f = shown(n, r.str("entry", ""));
        if (f == null) return r.err(404, "file not exist", "The file does not exist");
        boolean pdf = f.getKey().toLowerCase().endsWith(".pdf");
        return Store.map("preview_type", pdf ? "stream" : "owa", "file_type", ext(f.getKey()), "show_detail", "false",
                "stat_url", r.base() + "/v2/preview/stat/" + n.neid + "?type=" + (pdf ? "stream" : "owa") + entryQuery(r));
    }

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    private Object stat(Req r) {
        Store.Node n = s.nodes.get(Long.parseLong(r.rest.replace("/", "")));
        if (n == null) return r.err(404, "file not exist", "The file does not exist");
        // opened in a web view, which carries no session of its own: the address lets the session in
        String url = r.base() + ("stream".equals(r.str("type")) ? "/v2/preview/raw/" : "/v2/preview/page/") + n.neid + "?" + s.webSession(r) + entryQuery(r);
        return Store.map("result", "success", "stat_url", url);
    }

    /** The preview page: the file's name and, for text, its text; for an image, the image. */
    private Object page(Req r) throws IOException {
        Map.Entry<String, Path> f = shown(s.nodes.get(Long.parseLong(r.rest.replace("/", ""))), r.str("entry", ""));
        if (f == null) return r.err(404, "file not exist", "The file does not exist");
        String name = f.getKey().substring(f.getKey().lastIndexOf('/') + 1);
        String body = text(name) ? new String(Files.readAllBytes(f.getValue()), StandardCharsets.UTF_8)
                .replace("&", "&amp;").replace("<", "&lt;") : Store.mime(name).startsWith("image/")
                ? "<img src=\"" + r.ex.getRequestURI().getRawPath().replace("/page/", "/raw/") + "?" + r.ex.getRequestURI().getRawQuery() + "\">"
                : "(" + Files.size(f.getValue()) + " bytes)";
        r.ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
        return "<html><head><title>" + name + "</title></head><body><h3>" + name + "</h3><pre>" + body + "</pre></body></html>";
    }

    // ---- archives (zip)

    private List<ZipEntry> entries(ZipFile z) {
        List<ZipEntry> out = new ArrayList<>();
        for (Enumeration<? extends ZipEntry> e = z.entries(); e.hasMoreElements(); ) out.add(e.nextElement());
        return out;
    }

    private Store.Node zip(Req r) {
        Store.Node n = s.nodes.get(r.num("neid", 0));
        return n == null || n.dir || !n.name.toLowerCase().endsWith(".zip") ? null : n;
    }

    private Map<String, Object> item(Req r, Store.Node n, int id, ZipEntry e) {
        String path = "/" + e.getName().replaceAll("/$", "");
        return Store.map("entry_id", id, "path", path, "bytes", Math.max(0, e.getSize()), "type", e.isDirectory() ? 0 : 1,
                "mime_type", e.isDirectory() ? "" : Store.mime(path), "dl_url", r.base() + "/v2/pkg/entry/" + n.neid + "/" + id);
    }

    private Object pkgMeta(Req r) throws IOException {
        Store.Node n = zip(r);
        if (n == null) return r.err(404, "file not exist", "The archive does not exist");
        String dir = r.str("dir_path", "/");
        if (!dir.endsWith("/")) dir += "/";
        List<Object> list = new ArrayList<>();
        try (ZipFile z = new ZipFile(s.file(n.cur().rev).toFile())) {
            List<ZipEntry> all = entries(z);
            for (int i = 0; i < all.size(); i++) {
                String p = "/" + all.get(i).getName().replaceAll("/$", "");
                String parent = p.substring(0, p.lastIndexOf('/') + 1);
                if (parent.equals(dir)) list.add(item(r, n, i + 1, all.get(i)));
            }
        }
        return Store.map("status", 0, "info", Store.map("pkg_id", n.neid, "is_encrypted", 0, "total_size", list.size(), "file_list", list));
    }

    private Object extract(Req r) throws IOException {
        Store.Node target = s.nodes.get(r.num("neid", 0));
        Store.Node pkg = s.nodes.get(r.num("pkg_id", 0));
        if (target == null || !target.dir || pkg == null) return r.err(404, "file not exist", "The archive or folder does not exist");
        List<Long> ids = new ArrayList<>();
        for (Object o : Json.arr(r.str("paths", "[]").replaceAll(",\\s*]", "]"))) ids.add(((Number) Json.obj(o).get("id")).longValue());
        int ok = 0;
        int failed = 0;
        try (ZipFile z = new ZipFile(s.file(pkg.cur().rev).toFile())) {
            List<ZipEntry> all = entries(z);
            for (int i = 0; i < all.size(); i++) {
                ZipEntry e = all.get(i);
                if (e.isDirectory() || !(ids.contains((long) i + 1) || ids.contains(pkg.neid))) continue;
                String name = e.getName().substring(e.getName().lastIndexOf('/') + 1);
                Path tmp = Files.createTempFile(s.data, "unzip", "");
                try (InputStream in = z.getInputStream(e)) {
                    Files.copy(in, tmp, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    s.putFile(target, name, tmp, r.user, false);
                    ok++;
                } catch (IOException ex) {
                    failed++;
                }
            }
        }
        return Store.map("status", 0, "task_id", "", "success_size", ok, "failed_size", failed);
    }

    private Object pkgDownload(Req r) throws IOException {
        Store.Node n = zip(r);
        if (n == null) return r.err(404, "file not exist", "The archive does not exist");
        List<String> ids = r.list("entry_id");
        List<Object> out = new ArrayList<>();
        try (ZipFile z = new ZipFile(s.file(n.cur().rev).toFile())) {
            List<ZipEntry> all = entries(z);
            for (int i = 0; i < all.size(); i++) if (ids.contains(String.valueOf(i + 1))) out.add(item(r, n, i + 1, all.get(i)));
        }
        return Store.map("status", 0, "task_id", "", "dlInfo", out);
    }

    private Object pkgPreview(Req r) {
        Store.Node n = zip(r);
        if (n == null) return r.err(404, "file not exist", "The archive does not exist");
        return Store.map("status", 0, "task_id", "", "result", "success",
                "stat_url", r.base() + "/v2/preview/files/" + n.neid + "?entry=" + r.num("entry_id", 0));
    }

    private Object entry(Req r) throws IOException {
        String[] part = r.rest.substring(1).split("/");
        Map.Entry<String, Path> f = shown(s.nodes.get(Long.parseLong(part[0])), part[1]);
        return f == null ? r.err(404, "entry not exist", "No such entry") : new Main.Blob(f.getValue(), Store.mime(f.getKey()));
    }
}
