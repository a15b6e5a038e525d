package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Comments, contacts, bookmarks and favorite groups, notices, dynamics, recent files and templates. */
final class SocialApi {
    private final Store s;
    private final List<Comment> comments = new ArrayList<>();
    private final List<Mark> marks = new ArrayList<>();
    private final Map<Long, String> groups = new LinkedHashMap<>();
    private final List<Recent> recents = new ArrayList<>();
    private static final String[] COLORS = {"#4A90E2", "#50B86C", "#F5A623", "#D0021B", "#9013FE"};
    /** The templates a new file can be made from: id, category id, category name, name, content. */
    private static final String[][] TEMPLATES = {
            {"minutes", "1", "Documents", "Meeting minutes.txt", "Meeting minutes\n\nDate:\nAttendees:\n\nAgenda\n1.\n\nDecisions\n\nActions\n"},
            {"report", "1", "Documents", "Weekly report.txt", "Weekly report\n\nDone this week\n-\n\nPlanned for next week\n-\n\nRisks\n-\n"},
            {"budget", "2", "Sheets", "Budget.csv", "Item,Amount\nRent,0\nTravel,0\nTotal,0\n"}};

    static final class Comment {
        long id;
        long neid;
        long uid;
        String words;
        int type;
        String tos;
        long replyTo;
        long ctime;
        boolean read;
    }

    static final class Mark {
        long id;
        long uid;
        long neid;
        long group;
        long ctime;
        String title;
    }

    static final class Recent {
        long id;
        long uid;
        long neid;
        int type;
        long time;
        /** fileType 4: the images viewed together, shown as one entry */
        final List<Long> images = new ArrayList<>();
    }

    SocialApi(Store s) {
        this.s = s;
    }

    void routes(Main m) {
        m.on("/comment/create_comment", this::createComment);
        m.on("/comment/get_comment", this::fileComments);
        m.on("/comment/delete_comment", this::deleteComment);
        m.on("/comment/list_comment", this::commentMessages);
        m.on("/comment/set_comment", r -> {
            for (Comment c : comments) if (c.id == r.num("id", 0)) c.read = true;
            return Store.map("success", true);
        });
        // the client sends the newest message it has shown: it and all before it are read
        m.on("/comment/batch_update", r -> {
            for (Comment c : mine(r)) if (c.id <= r.num("latestId", 0)) c.read = true;
            return Store.map("success", true);
        });
        m.on("/comment/clear_comment", r -> {
            for (Comment c : comments) c.read = true;
            return Store.map("success", true);
        });
        m.on("/comment/get_redpoint", r -> Store.map("comment_retval", unreadComments(r), "notice_retval", unreadNotices(r),
                "message_retval", unreadEvents(r)));
        m.on("/msg/unread", r -> Store.map("comment", unreadComments(r), "notice", unreadNotices(r), "dynamic", unreadEvents(r)));
        m.on("/user_team/search", this::contacts);
        m.on("/user/list_for_pages", this::contacts);
        m.on("/comment/get_auth_list", this::authList);
        m.on("/comment/check_whether_auth", r -> {
            Store.Node n = s.nodes.get(r.num("neid", 0));
            Store.User u = s.users.get(r.num("pushId", 0));
            return Store.map("retval", n != null && u != null && canSee(n, u));
        });
        m.on("/user/bookmark/create", r -> mark(r, Json.obj(r.str("json")), 0));
        m.on("/user/bookmark/batch_create", r -> {
            List<Object> out = new ArrayList<>();
            for (Object o : Json.arr(r.str("json"))) out.add(mark(r, Json.obj(o), 0));
            return out;
        });
        m.on("/user/bookmark/list", this::bookmarks);
        m.on("/user/bookmark/delete", r -> {
            List<String> ids = r.list("id");
            marks.removeIf(x -> x.uid == r.user.id && ids.contains(String.valueOf(x.id)));
            return Store.map("success", true);
        });
        m.on("/favorite/list", this::groupList);
        m.on("/favorite/create", r -> {
            String name = r.str("name", "").trim();
            if (name.isEmpty()) return r.err(400, "name empty", "The group name cannot be empty");
            if (groups.containsValue(name)) return r.err(409, "name exist", "A group with this name already exists");
            long id = s.id();
            groups.put(id, name);
            return Store.map("favorite_id", id, "name", name, "amount", 0);
        });
        m.on("/favorite/update", r -> {
            if (!groups.containsKey(r.num("id", 0))) return r.err(404, "group not exist", "The group does not exist");
            groups.put(r.num("id", 0), r.str("name", ""));
            return Store.map("success", true);
        });
        m.on("/favorite/delete", r -> {
            groups.remove(r.num("id", 0));
            marks.removeIf(x -> x.group == r.num("id", 0));
            return Store.map("success", true);
        });
        m.on("/bookmark/create", r -> {
            Map<String, Object> e = Store.map("neid", r.num("neid", 0));
            return mark(r, e, r.num("favorite_id", 0));
        });
        m.on("/bookmark/list", r -> markList(r, r.num("favorite_id", 0), (int) r.num("offset", 0), (int) r.num("limit", 50)));
        m.on("/bookmark/delete_by_neid", r -> {
            marks.removeIf(x -> x.uid == r.user.id && x.neid == r.num("neid", 0));
            return Store.map("success", true);
        });
        m.on("/bookmark/delete", r -> {
            List<String> ids = r.list("ids[]");
            marks.removeIf(x -> x.uid == r.user.id && ids.contains(String.valueOf(x.id)));
            return Store.map("success", true);
        });
        m.on("/notice/pull", this::notices);
        m.on("/notice/viewed/*", r -> readNotice(r, Long.parseLong(r.rest.replace("/", ""))));
        m.on("/notice/batch_modify", r -> {
            for (Store.Notice x : s.notices) {
                if (x.id != r.num("latestId", 0)) continue;
                for (Store.Notice y : s.notices) if (y.ctime <= x.ctime) y.readBy.add(r.user.id);
                return Store.map("success", true);
            }
            return r.err(404, "notice not exist", "The notice does not exist");
        });
        m.on("/message/list_msg", this::dynamics);
        m.on("/message/set_msg_status", r -> {
            for (Store.Event e : s.events) if (e.uid == r.user.id && e.id <= r.num("logId", 0)) e.read = true;
            return Store.map("success", true);
        });
        m.on("/message/clear_msg", r -> {
            s.events.removeIf(e -> e.uid == r.user.id);
            return Store.map("success", true);
        });
        m.on("/extra_meta", r -> {
            List<Object> out = new ArrayList<>();
            for (String id : r.list("neids")) out.add(Store.map("neid", id, "comentsnum", count(Long.parseLong(id)), "beingEdited", false));
            return Store.map("comments", out);
        });
        m.on("/extra_metadata", r -> {
            List<Object> out = new ArrayList<>();
            List<Object> counts = new ArrayList<>();
            for (Object o : Json.arr(r.str("json"))) {
                long neid = ((Number) Json.obj(o).getOrDefault("neid", 0L)).longValue();
                long mark = 0;
                for (Mark k : marks) if (k.neid == neid && k.uid == r.user.id) mark = k.id;
                out.add(Store.map("neid", String.valueOf(neid), "comment_num", count(neid), "bookmark_id", mark, "isvirus", false));
                counts.add(Store.map("neid", String.valueOf(neid), "comentsnum", count(neid), "beingEdited", false));
            }
            // the Private60 client reads the comment counts of this answer under "comments"
            return Store.map("content", out, "comments", counts);
        });
        m.on("/recent/create", this::addRecent);
        m.on("/recent/list", this::recentList);
        m.on("/recent/sub_list", r -> {
            for (Recent x : recents) {
                if (x.uid == r.user.id && x.id == r.num("id", 0)) {
                    int from = (int) r.num("offset", 0);
                    List<Object> page = images(x, from, (int) r.num("limit", 30));
                    return Store.map("content", page, "has_more", from + page.size() < x.images.size());
                }
            }
            return r.err(404, "file not exist", "The recent entry does not exist");
        });
        m.on("/recent/delete", r -> {
            List<String> ids = r.list("ids[]");
            recents.removeIf(x -> x.uid == r.user.id && ids.contains(String.valueOf(x.id)));
            return Store.map("success", true);
        });
        m.on("/recent/clear", r -> {
            recents.removeIf(x -> x.uid == r.user.id);
            return Store.map("success", true);
        });
        m.on("/template/file/infos", r -> {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (String[] t : TEMPLATES) {
                byte[] content = t[4].getBytes(StandardCharsets.UTF_8);
                groups.computeIfAbsent(t[1], k -> Store.map("catagoryId", k, "catagoryName", t[2], "templateList", new ArrayList<>()));
                ((List<Object>) groups.get(t[1]).get("templateList")).add(Store.map("catagoryId", t[1], "id", t[0], "name", t[3],
                        "hash", Store.hex("SHA-1", content), "bytes", String.valueOf(content.length), "isall", "1", "ispublish", "1", "userId", "0"));
            }
            return new ArrayList<>(groups.values());
        });
        m.on("/template/file/create_file", this::fromTemplate);
    }

    // ---- comments

    private Map<String, Object> user(long uid) {
        Store.User u = s.users.get(uid);
        return Store.map("currentUid", String.valueOf(uid), "user_name", u == null ? "" : u.name,
                "color", color(uid));
    }

    /** A user's avatar colour. */
    static String color(long uid) {
        return COLORS[(int) (uid % COLORS.length)];
    }

    private Map<String, Object> json(Comment c) {
        Store.Node n = s.nodes.get(c.neid);
        return Store.map("id", c.id, "state", c.read ? 1 : 0, "ctime", c.ctime,
                "content", Store.map("words", c.words, "commType", c.type, "commTos", c.tos),
                "currentUser", user(c.uid), "meta_data", n == null ? Store.map() : s.entry(n, null));
    }

    private Object createComment(Req r) {
        Store.Node n = s.nodes.get(r.num("neid", 0));
        if (n == null) return r.err(404, "file not exist", "The file does not exist");
        String words = r.str("words", "");
        if (words.trim().isEmpty()) return r.err(400, "comment empty", "The comment cannot be empty");
        Comment c = new Comment();
        c.id = s.id();
        c.neid = n.neid;
        c.uid = r.user.id;
        c.words = words;
        c.type = (int) r.num("comm_type", 0);
        c.tos = r.str("commTos", "");
        c.replyTo = r.num("id", 0);
        c.ctime = System.currentTimeMillis();
        comments.add(c);
        s.event(r.user, "comment", n);
        return json(c);
    }

    private Object fileComments(Req r) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.neid == r.num("neid", 0)) list.add(c);
        Collections.reverse(list);
        int page = (int) Math.max(1, r.num("page_num", 1));
        int size = (int) r.num("num_each_page", 20);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.add(json(list.get(i)));
        return Store.map("comments", out, "page_num", page, "comments_total", list.size());
    }

    private Object deleteComment(Req r) {
        for (Comment c : comments) {
            if (c.id == r.num("id", 0)) {
                if (c.uid != r.user.id) return r.err(403, "forbidden", "Only the author can delete this comment");
                comments.remove(c);
                return Store.map("result", "success");
            }
        }
        return r.err(404, "comment not exist", "The comment does not exist");
    }

    private int count(long neid) {
        int n = 0;
        for (Comment c : comments) if (c.neid == neid) n++;
        return n;
    }

    /** Comment messages: comments on files others made or that mention the user. */
    private List<Comment> mine(Req r) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            Store.Node n = s.nodes.get(c.neid);
            boolean onMine = n != null && n.creatorUid == r.user.id && c.uid != r.user.id;
            boolean mentioned = java.util.Arrays.asList(c.tos.split(",")).contains(String.valueOf(r.user.id));
            if (c.uid != r.user.id && (onMine || mentioned)) out.add(c);
        }
        return out;
    }

    private int unreadComments(Req r) {
        int n = 0;
        for (Comment c : mine(r)) if (!c.read) n++;
        return n;
    }

    private Object commentMessages(Req r) {
        List<Comment> list = mine(r);
        Collections.reverse(list);
        int page = (int) Math.max(1, r.num("page_num", 1));
        int size = (int) r.num("num_each_page", 20);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.add(json(list.get(i)));
        return Store.map("content", out, "commlist", out, "total", list.size(), "totalNum", list.size(), "total_size", list.size());
    }

    private Object contacts(Req r) {
        String q = r.str("keyword", r.str("query", "")).toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!q.isEmpty() && !u.name.toLowerCase().contains(q) && !u.slug.toLowerCase().contains(q)) continue;
            out.add(Store.map("_id", u.id, "user_name", u.name, "name", u.name, "email", u.email,
                    "color", color(u.id), "agent_type", "user"));
        }
        return Store.map("content", out, "page_num", r.num("page_num", 1), "total_size", out.size());
    }

    /** A file's readers: its creator, and everyone for the shared (ent) space. */
    private static boolean canSee(Store.Node n, Store.User u) {
        return "ent".equals(n.space) || n.creatorUid == u.id;
    }

    /** The users who may read a file (the people a comment on it can mention). */
    private Object authList(Req r) {
        Store.Node n = s.nodes.get(r.num("neid", 0));
        if (n == null) return r.err(404, "file not exist", "The file does not exist");
        List<Object> out = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!canSee(n, u)) continue;
            out.add(Store.map("uid", u.id, "user_name", u.name, "email", u.email, "profile_color", color(u.id)));
        }
        return Store.map("contents", out, "total_size", out.size(), "size", out.size());
    }

    /** A file's comments, oldest first: "author: words (type, mentioned uids, reply-to id)". */
    List<String> comments(long neid) {
        List<String> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.neid == neid) out.add(s.users.get(c.uid).slug + ": " + c.words + " (" + c.type + ", " + c.tos + ", " + c.replyTo + ")");
        }
        return out;
    }

    // ---- bookmarks and favorite groups

    /** A user's bookmarked paths, oldest first; a grouped bookmark as "group name: path". */
    List<String> favorites(long uid) {
        List<String> out = new ArrayList<>();
        for (Mark k : marks) {
            if (k.uid == uid) out.add((k.group == 0 ? "" : groups.get(k.group) + ": ") + k.title);
        }
        return out;
    }

    private Object mark(Req r, Map<String, Object> e, long group) {
        long neid = e.get("neid") instanceof Number ? ((Number) e.get("neid")).longValue() : Long.parseLong(String.valueOf(e.get("neid")));
        Store.Node n = s.nodes.get(neid);
        if (n == null) return r.err(404, "file not exist", "The file does not exist");
        if (group != 0 && !groups.containsKey(group)) return r.err(404, "group not exist", "The group does not exist");
        for (Mark x : marks) {
            if (x.uid == r.user.id && x.neid == neid && x.group == group) {
                return r.err(403, "already collected", "The file is already in favorites");
            }
        }
        Mark k = new Mark();
        k.id = s.id();
        k.uid = r.user.id;
        k.neid = neid;
        k.group = group;
        k.ctime = System.currentTimeMillis();
        k.title = s.path(n);
        marks.add(k);
        return Store.map("id", k.id, "neid", neid, "title", k.title, "type", 1, "uid", String.valueOf(k.uid),
                "ctime", time(k.ctime));
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
    }

    private Object markList(Req r, long group, int from, int count) {
        List<Object> out = new ArrayList<>();
        for (Mark k : marks) {
            Store.Node n = s.nodes.get(k.neid);
            if (k.uid != r.user.id || n == null || (group >= 0 && k.group != group)) continue;
            Map<String, Object> e = s.entry(n, null);
            e.put("bookmark_id", k.id);
            e.put("bookmark_createtime", time(k.ctime));
            out.add(e);
        }
        int total = out.size();
        List<Object> page = out.subList(Math.min(from, total), Math.min(total, from + count));
        return Store.map("content", new ArrayList<>(page), "total_size", total, "has_more", from + count < total);
    }

    /** The user's bookmarks (private flavor), newest first: the bookmark with its file's metadata as snapshot. Page p counts from 0. */
    private Object bookmarks(Req r) {
        List<Object> out = new ArrayList<>();
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark k = marks.get(i);
            if (k.uid != r.user.id || k.group != 0) continue;
            Store.Node n = s.nodes.get(k.neid);
            out.add(Store.map("id", k.id, "neid", String.valueOf(k.neid), "title", n == null ? k.title : s.path(n), "type", 1,
                    "uid", String.valueOf(k.uid), "ctime", time(k.ctime), "is_deleted", n == null,
                    "snapshot", n == null ? null : s.entry(n, null)));
        }
        int total = out.size();
        int n = (int) r.num("n", 50);
        int from = (int) Math.max(0, r.num("p", 0)) * n;
        return Store.map("content", new ArrayList<>(out.subList(Math.min(from, total), Math.min(total, from + n))), "total_size", total);
    }

    private Object groupList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, String> g : groups.entrySet()) {
            long amount = marks.stream().filter(k -> k.group == g.getKey() && k.uid == r.user.id).count();
            out.add(Store.map("favorite_id", g.getKey(), "name", g.getValue(), "amount", amount));
        }
        return out;
    }

    // ---- notices and dynamics

    private int unreadNotices(Req r) {
        int n = 0;
        for (Store.Notice x : s.notices) if (!x.readBy.contains(r.user.id)) n++;
        return n;
    }

    private int unreadEvents(Req r) {
        int n = 0;
        for (Store.Event e : s.events) if (e.uid == r.user.id && !e.read) n++;
        return n;
    }

    private Object notices(Req r) {
        List<Object> out = new ArrayList<>();
        List<Store.Notice> list = new ArrayList<>(s.notices);
        list.sort(Comparator.comparingLong((Store.Notice x) -> -x.ctime).thenComparingLong(x -> -x.id));
        int from = (int) r.num("offset", 0);
        for (int i = from; i < Math.min(list.size(), from + r.num("limit", 20)); i++) {
            Store.Notice x = list.get(i);
            out.add(Store.map("id", x.id, "title", x.title, "body", x.body, "status", true,
                    "isviewed", x.readBy.contains(r.user.id), "top_index", 0, "ctime", String.valueOf(x.ctime), "mtime", String.valueOf(x.ctime)));
        }
        return Store.map("messages", out, "total_count", list.size());
    }

    private Object readNotice(Req r, long id) {
        for (Store.Notice x : s.notices) {
            if (x.id == id) {
                x.readBy.add(r.user.id);
                return Store.map("success", true);
            }
        }
        return r.err(404, "notice not exist", "The notice does not exist");
    }

    private Object dynamics(Req r) {
        List<Store.Event> list = new ArrayList<>();
        for (Store.Event e : s.events) if (e.uid == r.user.id) list.add(e);
        Collections.reverse(list);
        int page = (int) Math.max(1, r.num("page_num", 1));
        int size = (int) r.num("page_size", 20);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            Store.Event e = list.get(i);
            Store.Node n = s.nodes.get(e.neid);
            out.add(Store.map("id", e.id, "user_id", e.uid, "user_name", s.users.get(e.uid).name, "action", e.op,
                    "content", e.path, "ctime", e.time, "meta_data", n == null ? Store.map("jumpFlag", 0) : s.entry(n, null)));
        }
        return Store.map("content", out, "total", list.size());
    }

    // ---- recent files and templates

    private Object addRecent(Req r) {
        Recent group = null;
        for (String id : r.list("neids[]")) {
            Store.Node n = s.nodes.get(Long.parseLong(id));
            if (n == null) continue;
            if (group != null) {
                group.images.add(n.neid);
                continue;
            }
            recents.removeIf(x -> x.uid == r.user.id && x.type != 4 && x.neid == n.neid);
            Recent x = new Recent();
            x.id = s.id();
            x.uid = r.user.id;
            x.neid = n.neid;
            x.type = (int) r.num("fileType", 1);
            x.time = System.currentTimeMillis();
            x.images.add(n.neid);
            recents.add(x);
            if (x.type == 4) group = x;
        }
        return Store.map("success", true);
    }

    private Object recentList(Req r) {
        List<Object> out = new ArrayList<>();
        for (int i = recents.size() - 1; i >= 0; i--) {
            Recent x = recents.get(i);
            Store.Node n = s.nodes.get(x.neid);
            if (x.uid != r.user.id || n == null) continue;
            Map<String, Object> e = s.entry(n, null);
            e.put("fileType", x.type);
            if (x.type == 4) {
                e.put("count", x.images.size());
                e.put("subContent", images(x, 0, 4));
            }
            e.put("recent_id", x.id);
            e.put("recent_createtime", time(x.time));
            e.put("recent_mtime", x.time);
            out.add(e);
        }
        return Store.map("content", out);
    }

    /** The images of an image entry that still exist, from..from+count. */
    private List<Object> images(Recent x, int from, int count) {
        List<Object> out = new ArrayList<>();
        for (int i = from; i < x.images.size() && out.size() < count; i++) {
            Store.Node n = s.nodes.get(x.images.get(i));
            if (n != null) out.add(s.entry(n, null));
        }
        return out;
    }

    private Object fromTemplate(Req r) throws IOException {
        String[] template = null;
        for (String[] t : TEMPLATES) if (t[0].equals(r.str("templateid"))) template = t;
        if (template == null) return r.err(404, "template not exist", "The template does not exist");
        Store.Node dir = s.nodes.get(r.num("folderNeid", 0));
        String path = r.str("filepath", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (dir == null || !dir.dir) return r.err(404, "file not exist", "The folder does not exist");
        if (!FileApi.validName(name)) return r.err(400, "invalid name", "The name is not valid");
        if (s.child(dir, name) != null) return r.err(409, "file exist", "A file with this name already exists");
        Path tmp = Files.createTempFile(s.data, "tpl", "");
        Files.write(tmp, template[4].getBytes(StandardCharsets.UTF_8));
        return s.entry(s.putFile(dir, name, tmp, r.user, false), null);
    }
}
