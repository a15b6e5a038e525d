package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Share links (deliveries): create with password, expiry, download limit, watermark and read rules; list, edit, delete, open; and "Open file location" links. */
final class ShareApi {
    private final Store s;
    private final Map<String, Link> links;
    /** "Open file location" links: code to the file or folder's neid. */
    private final Map<String, Long> places = new LinkedHashMap<>();

    static final class Link {
        long id;
        String code;
        long neid;
        long uid;
        String mode = "r";
        String remark = "";
        String password = "";
        String expiration = "-1";
        int limit = -1;
        int downloads;
        boolean watermark;
        boolean loginVerify;
        boolean snapshot;
        long ctime;
        Map<String, Object> eod;
    }

    ShareApi(Store s) {
        this.s = s;
        links = s.links;
    }

    void routes(Main m) {
        m.on("/delivery/get_create_precondition", r -> Store.map("mode", "rw", "is_login_verify", false,
                "is_snapshot", false, "is_protected", false, "is_checked_watermark", false, "is_approval", false,
                "max_expiration", maxDays(), "max_download_count", -1, "approvers", new ArrayList<>()));
        m.on("/system/getWaterMark", r -> Store.map("startWatermark", Boolean.TRUE.equals(s.config.get("watermark_enable")),
                "text", r.user.name));
        m.on("/delivery/create/databox*", this::create);
        m.on("/delivery/get/databox*", this::list);
        m.on("/delivery/batch_delete", r -> {
            for (String code : r.list("codes[]")) {
                Link l = links.get(code);
                if (l != null && l.uid == r.user.id) links.remove(code);
            }
            return Store.map("success", true);
        });
        m.open("/link/*", this::open);
        m.on("/file_ref/create/short_url", this::placeLink);
        m.on("/file/reference/*", r -> {
            Long neid = places.get(r.rest.replace("/", ""));
            Store.Node n = neid == null ? null : s.nodes.get(neid);
            if (n == null) return r.err(404, "reference not exist", "The link does not exist, or its file or folder was deleted");
            return Store.map("path", s.path(n), "path_type", n.space, "dir", n.dir);
        });
    }

    /** The link to a file or folder's place (one code each), at this server's address + /v/f/ + code. */
    private Object placeLink(Req r) {
        Store.Node n = s.nodes.get(r.num("neid", 0));
        if (n == null) return r.err(404, "file not exist", "The file or folder does not exist");
        String code = null;
        for (Map.Entry<String, Long> e : places.entrySet()) if (e.getValue() == n.neid) code = e.getKey();
        if (code == null) {
            code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            places.put(code, n.neid);
        }
        return Store.map("url", r.base() + "/v/f/" + code);
    }

    private int maxDays() {
        Object v = s.accountConfig.get("delivery_max_valid");
        return v == null ? -1 : Integer.parseInt(v.toString());
    }

    private Object create(Req r) {
        Store.Node n = s.find(r, "neid", r.rest, r.str("path_type"));
        if (n == null) return r.err(404, "file not exist", "The file or folder does not exist");
        Link l = null;
        for (Link x : links.values()) if (x.id == r.num("id", 0) && x.uid == r.user.id) l = x;
        if (l == null) {
            l = new Link();
            l.id = s.id();
            l.code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            l.neid = n.neid;
            l.uid = r.user.id;
            l.ctime = System.currentTimeMillis();
        }
        String pw = r.str("password", "");
        if (!pw.isEmpty()) {
            pw = s.decrypt(pw);
            if (pw == null) return r.err(400, "password invalid", "The link password could not be read");
        }
        String exp = r.str("expiration", "-1");
        if (!exp.equals("-1") && !exp.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return r.err(400, "expiration invalid", "The expiry date cannot be read");
        }
        if (!exp.equals("-1") && maxDays() > 0 && days(exp) > maxDays()) {
            return r.err(400, "expiration invalid", "The expiry date is beyond the allowed " + maxDays() + " days");
        }
        l.mode = r.str("mode", "r");
        l.remark = r.str("creator_remark", "");
        l.password = pw;
        l.expiration = exp;
        l.limit = (int) r.num("limited_download", -1);
        l.watermark = r.bool("is_checked_watermark");
        l.loginVerify = r.bool("is_login_verify");
        l.snapshot = r.bool("is_snapshot");
        l.eod = r.str("eod") == null ? null : Json.obj(r.str("eod"));
        links.put(l.code, l);
        return json(l, r);
    }

    private static long days(String date) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd").parse(date.substring(0, 10)).getTime();
            return (t - System.currentTimeMillis()) / 86400000L + 1;
        } catch (Exception e) {
            return 0;
        }
    }

    private Object list(Req r) {
        Store.Node n = s.find(r, "neid", r.rest, r.str("path_type"));
        if (n == null) return r.err(404, "file not exist", "The file or folder does not exist");
        List<Object> out = new ArrayList<>();
        for (Link l : links.values()) if (l.neid == n.neid && l.uid == r.user.id) out.add(json(l, r));
        return out;
    }

    private Map<String, Object> json(Link l, Req r) {
        Store.Node n = s.nodes.get(l.neid);
        Map<String, Object> m = Store.map("id", l.id, "code", l.code, "url", r.base() + "/link/" + l.code,
                "neid", l.neid, "path_type", n == null ? "" : n.space, "mode", l.mode, "creator_remark", l.remark,
                "password", l.password, "expiration", l.expiration.equals("-1") ? "-1" : l.expiration.substring(0, 10) + " 23:59:59",
                "limited_download", l.limit, "counter_download", l.downloads, "is_checked_watermark", l.watermark,
                "is_login_verify", l.loginVerify, "is_snapshot", l.snapshot, "is_approval", false,
                "delivery_status", expired(l) ? 2 : 1, "approve_status", 0,
                "ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(l.ctime), "eod_id", l.eod == null ? -1 : l.id);
        if (l.eod != null) {
            Map<String, Object> eod = new LinkedHashMap<>(l.eod);
            eod.put("id", l.id);
            eod.put("read_start_time", millis(eod.get("read_start_time")));
            eod.put("read_end_time", millis(eod.get("read_end_time")));
            m.put("eod", eod);
        }
        return m;
    }

    private static long millis(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        String t = String.valueOf(v);
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(t).getTime();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    private boolean expired(Link l) {
        return !l.expiration.equals("-1") && days(l.expiration) <= 0;
    }

    /** Opening a link: its password, expiry and download limit are checked, and each download counted. */
    private Object open(Req r) {
        Link l = links.get(r.rest.replace("/", ""));
        Store.Node n = l == null ? null : s.nodes.get(l.neid);
        if (n == null) return r.err(404, "link not exist", "The link does not exist");
        if (expired(l)) return r.err(403, "link expired", "The link has expired");
        if (!l.password.isEmpty() && !l.password.equals(r.str("password"))) {
            return r.err(401, "password required", "The link needs its password");
        }
        if (n.dir || r.str("download") == null) return s.entry(n, n.space);
        if (l.limit >= 0 && l.downloads >= l.limit) return r.err(403, "download limit", "The link's downloads are used up");
        l.downloads++;
        return new Main.Blob(s.file(n.cur().rev), Store.mime(n.name));
    }
}
