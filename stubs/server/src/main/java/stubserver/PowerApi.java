/*
 * Imitates the permission, approval and exchange endpoints, keeping grants (shared with the
 * store), policies, approvals, rules and records in in-memory lists; approving an upload moves the
 * files of its holding folder into the target folder.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Permissions on folders and files, approval policies and tasks, and exchange (ferry) rules and records. */
final class PowerApi {
    private final Store s;
    /** The roles the administrator defined: id, name and the rights mask (PrivilegeFlags bits). Ids follow the
     *  client's built-in roles (private cloud 3001..3007), which a grant may carry with its own mask. */
    static final Object[][] ROLES = {{3008, "previewer", 0x401}, {3009, "downloader", 0x405}, {3010, "uploader", 0x423},
            {3011, "editor", 0xBFF}, {3012, "co-owner", 0xFFF}};
    private final List<Grant> grants;
    final List<Policy> policies = new ArrayList<>();
    private final List<Approval> approvals = new ArrayList<>();
    final List<Rule> rules = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();

    static final class Grant {
        long id;
        long neid;
        long agent;
        int role;
        int allowed;
        int denied;
        boolean inherit;
    }

    static final class Policy {
        long id;
        long neid;
        int mask;
        final List<Long> approvers = new ArrayList<>();
    }

    static final class Approval {
        long id;
        long uid;
        long policy;
        String type;
        String neids;
        String desc;
        String status = "waiting";
        long ctime;
        /** An upload's holding folder (at the shared space's top, where approval uploads go; listed to the applicant
         *  as share_in): its files go into the folder on approval. */
        long snapshot;
    }

    static final class Rule {
        long id;
        String channel;
        long receiver;
        boolean approve;
    }

    static final class Record {
        long id;
        String serial;
        long rule;
        long sender;
        long receiver;
        long neid;
        int status;
        long ctime;
    }

    PowerApi(Store s) {
        this.s = s;
        grants = s.grants;
    }

    void routes(Main m) {
        m.on("/auth/privilege/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Object[] role : ROLES) out.add(Store.map("id", role[0], "name", role[1], "allowed_mask", role[2]));
            return out;
        });
        m.on("/auth/list_by_resource/*", this::listGrants);
        m.on("/auth/batch_create/databox/*", this::saveGrants);
        m.on("/auth/batch_delete", r -> {
            for (Object o : Json.arr(r.str("json"))) {
                long neid = ((Number) Json.obj(o).getOrDefault("neid", 0L)).longValue();
                if (s.nodes.containsKey(neid) && !s.mayAuthorize(s.nodes.get(neid), r.user)) return forbidden(r);
                grants.removeIf(g -> g.neid == neid);
            }
            return Store.map("success", true);
        });
        m.on("/approve/get_third_approve_enable", r -> Store.map("result", false));
        m.on("/approve/is_exist_policy", this::policies);
        m.on("/approve/get_policy_approver", this::approvers);
        m.on("/approve/create_upload_task", this::uploadApproval);
        m.on("/approve/create_download_task", r -> approval(r, "download", r.str("neids", "")));
        m.on("/approve/create_deletion_task", r -> approval(r, "delete", r.str("neids", "")));
        m.on("/approve/get_task_info", r -> {
            Approval a = find(r.num("task_id", 0));
            return a == null ? r.err(404, "task not exist", "The approval does not exist") : json(a);
        });
        m.on("/approve/update_task_commit", r -> {
            Approval a = find(r.num("task_id", 0));
            if (a == null) return r.err(404, "task not exist", "The approval does not exist");
            a.desc = r.str("apply_desc", a.desc);
            a.status = "committed";
            Map<String, Object> out = json(a);
            out.put("success", true);
            return out;
        });
        m.on("/approve/is_approval", r -> {
            boolean pending = false;
            long action = r.num("action_type", 0); // the policy bit: upload 0x2, download 0x4, delete 0x40
            String type = action == 0x4 ? "download" : action == 0x40 ? "delete" : "upload";
            for (Approval a : approvals) {
                if (a.uid == r.user.id && a.type.equals(type) && a.neids.equals(r.str("neids")) && !a.status.equals("done")) pending = true;
            }
            return Store.map("success", pending);
        });
        m.on("/mobile/approve", this::approvalPage);
        m.on("/mobile/approve/decide", r -> {
            Approval a = find(r.num("task_id", 0));
            if (a == null || !approverOf(a, r.user.id)) return r.err(404, "task not exist", "The approval does not exist");
            a.status = "approve".equals(r.str("status")) ? "done" : "rejected";
            Store.Node hold = s.nodes.get(a.snapshot);
            Store.Node to = s.nodes.get(Long.parseLong(a.neids));
            if (a.status.equals("done") && hold != null && to != null) {
                for (Store.Node n : s.children(hold)) {
                    n.name = s.free(to, n.name);
                    n.pid = to.neid;
                    n.space = to.space;
                    n.nsid = to.nsid;
                }
            }
            return approvalPage(r);
        });
        m.on("/fileops/expanded_menus", this::exchangeMenus);
        m.on("/exchange/launch", this::launch);
        m.on("/exchange/launch/batch", this::launch);
        m.on("/exchange/tasks/list", this::recordList);
        m.on("/exchange/task/*", this::recordDetail);
        m.on("/exchange/tasks/batch_delete", r -> {
            List<String> serials = r.list("serial_number");
            records.removeIf(x -> serials.contains(x.serial) && (x.sender == r.user.id || x.receiver == r.user.id));
            return Store.map("success", true);
        });
        m.on("/exchange/task/send_retry/*", this::retry);
        m.on("/exchange/task/receive_retry/*", this::retry);
        m.on("/exchange/rule/receives/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Rule x : rules) {
                if (x.receiver != r.user.id) continue;
                list.add(Store.map("id", String.valueOf(x.id), "member", String.valueOf(x.receiver), "path", "/",
                        "receiveNeid", String.valueOf(s.root("self", r.user).neid), "receiveNsid", s.root("self", r.user).nsid,
                        "receivePathType", 0, "sendNamespace", x.channel, "ctime", time(0), "mtime", time(0)));
            }
            return Store.map("data", Store.map("total", list.size(), "list", list));
        });
        m.on("/functionSet/dczSwitch", r -> Store.map("result", !rules.isEmpty()));
    }

    // ---- permissions

    private Object listGrants(Req r) {
        Store.Node n = s.find(r, "neid", r.rest, r.str("path_type"));
        if (n == null) return r.err(404, "file not exist", "The file or folder does not exist");
        List<Object> out = new ArrayList<>();
        for (Grant g : grants) {
            if (g.neid != n.neid) continue;
            Store.User u = s.users.get(g.agent);
            out.add(Store.map("auth_id", g.id, "agent_id", g.agent, "agent_type", "user", "agent_name", u == null ? "" : u.name,
                    "email", u == null ? "" : u.email, "allowed_mask", g.allowed, "denied_mask", g.denied,
                    "is_subteam_inheritable", g.inherit, "privilege_id", g.role, "privilege_name", roleName(g.role)));
        }
        return out;
    }

    private static String roleName(int id) {
        for (Object[] role : ROLES) if ((int) role[0] == id) return (String) role[1];
        return "custom";
    }

    private static Object forbidden(Req r) {
        return r.err(403, "forbidden", "You may not authorize others on this file or folder");
    }

    private Object saveGrants(Req r) {
        Store.Node n = s.find(r, "neid", r.rest, r.str("path_type"));
        if (n == null) return r.err(404, "file not exist", "The file or folder does not exist");
        if (!s.mayAuthorize(n, r.user)) return forbidden(r);
        for (Object o : Json.arr(r.str("delete_json"))) {
            long id = ((Number) Json.obj(o).getOrDefault("auth_id", 0L)).longValue();
            grants.removeIf(g -> g.id == id && g.neid == n.neid);
        }
        for (Object o : Json.arr(r.str("entry_infos"))) {
            Map<String, Object> e = Json.obj(o);
            long agent = ((Number) e.getOrDefault("agent_id", 0L)).longValue();
            if (!s.users.containsKey(agent)) return r.err(404, "user not exist", "The user does not exist");
            Grant g = grant(n.neid, agent, ((Number) e.getOrDefault("privilege_id", -1L)).intValue(),
                    ((Number) e.getOrDefault("allowed_mask", 0L)).intValue());
            g.denied = ((Number) e.getOrDefault("denied_mask", 0L)).intValue();
            g.inherit = Boolean.TRUE.equals(e.get("is_subteam_inheritable"));
        }
        return Store.map("success", true);
    }

    /** Gives the agent the role on the node (an administrator's role carries its own mask), updating an earlier grant. */
    Grant grant(long neid, long agent, int role, int allowed) {
        Grant g = null;
        for (Grant x : grants) if (x.neid == neid && x.agent == agent) g = x;
        if (g == null) {
            g = new Grant();
            g.id = s.id();
            g.neid = neid;
            g.agent = agent;
            grants.add(g);
        }
        g.role = role;
        g.allowed = allowed;
        for (Object[] x : ROLES) if ((int) x[0] == role) g.allowed = (int) x[2];
        return g;
    }

    /** The nodes granted to a user, with the rights of the grant (for the share_in space). */
    Map<Store.Node, Integer> sharedWith(long uid) {
        Map<Store.Node, Integer> out = new LinkedHashMap<>();
        for (Grant g : grants) if (g.agent == uid && s.nodes.containsKey(g.neid)) out.put(s.nodes.get(g.neid), g.allowed & ~g.denied);
        return out;
    }

    /** The user's own nodes that carry grants (for the share_out space). */
    List<Store.Node> sharedBy(long uid) {
        List<Store.Node> out = new ArrayList<>();
        for (Grant g : grants) {
            Store.Node n = s.nodes.get(g.neid);
            if (n != null && n.creatorUid == uid && !out.contains(n)) out.add(n);
        }
        return out;
    }

    // ---- approvals

    private Object policies(Req r) {
        Store.Node root = s.root(r.str("nsid", "").equals(Store.ENT_NSID) ? "ent" : "self", r.user);
        Store.Node n = root == null ? null : s.walk(root, r.str("path", "/"));
        List<Object> out = new ArrayList<>();
        for (Policy p : policies) {
            Store.Node dir = s.nodes.get(p.neid);
            if (n != null && dir != null && s.inside(n, dir)) {
                out.add(Store.map("id", p.id, "pdm", p.mask, "approvePdm", p.mask, "dlpPdm", 0));
            }
        }
        return Store.map("content", out);
    }

    private Object approvers(Req r) {
        List<Object> out = new ArrayList<>();
        for (Policy p : policies) {
            if (p.id != r.num("policy_id", 0)) continue;
            for (long uid : p.approvers) {
                Store.User u = s.users.get(uid);
                out.add(Store.map("id", uid, "user_name", u.name, "email", u.email, "color", SocialApi.color(uid)));
            }
        }
        return out;
    }

    private Object approval(Req r, String type, String neids) {
        if (neids.isEmpty()) return r.err(400, "no file", "No file was given");
        Approval a = new Approval();
        a.id = s.id();
        a.uid = r.user.id;
        a.type = type;
        a.neids = neids;
        a.desc = r.str("apply_desc", "");
        a.ctime = System.currentTimeMillis();
        for (String id : neids.split(",")) {
            Store.Node n = s.nodes.get(Long.parseLong(id.trim()));
            if (n == null) return r.err(404, "file not exist", "The file or folder does not exist");
            for (Policy p : policies) {
                Store.Node dir = s.nodes.get(p.neid);
                if (dir != null && s.inside(n, dir)) a.policy = p.id;
            }
        }
        if (a.policy == 0) return r.err(400, "no approval policy", "No approval policy covers this file");
        approvals.add(a);
        Map<String, Object> out = json(a);
        out.put("success", true);
        return out;
    }

    private Object uploadApproval(Req r) {
        Map<String, Object> out = (Map<String, Object>) approval(r, "upload", r.str("neid", ""));
        if (!out.containsKey("success")) return out;
        Approval a = approvals.get(approvals.size() - 1);
        a.snapshot = s.mkdir(s.root("ent", r.user), ".approval-" + a.id, r.user).neid;
        out.put("snapshot_neid", String.valueOf(a.snapshot));
        return out;
    }

    private boolean approverOf(Approval a, long uid) {
        for (Policy p : policies) if (p.id == a.policy && p.approvers.contains(uid)) return true;
        return false;
    }

    /** The approval pages the app shows in a web view: flag 1 my applications, flag 2 waiting for me. */
    private Object approvalPage(Req r) {
        boolean mine = !"2".equals(r.str("flag"));
        StringBuilder b = new StringBuilder("<html><body><h3>" + (mine ? "My applications" : "Waiting for me") + "</h3><ul>");
        for (Approval a : approvals) {
            if (mine ? a.uid != r.user.id : !approverOf(a, r.user.id)) continue;
            b.append("<li>").append(a.type).append(" ");
            // the files concerned (an upload's: those waiting in its holding folder), each opened through the
            // page's bridge to the app: BoxMessage.previewFile(entry)
            List<Store.Node> files = new ArrayList<>();
            if (a.snapshot != 0 && s.nodes.containsKey(a.snapshot)) files.addAll(s.children(s.nodes.get(a.snapshot)));
            else for (String id : a.neids.split(",")) if (s.nodes.containsKey(Long.parseLong(id.trim()))) files.add(s.nodes.get(Long.parseLong(id.trim())));
            for (Store.Node n : files) {
                String entry = Json.write(s.entry(n, a.snapshot != 0 ? "share_in" : n.space))
                        .replace("&", "&amp;").replace("\"", "&quot;").replace("'", "\\'");
                b.append("<a href=\"javascript:BoxMessage.previewFile('").append(entry).append("')\">").append(n.name).append("</a> ");
            }
            b.append(": ").append(a.status);
            if (!mine && (a.status.equals("waiting") || a.status.equals("committed"))) {
                b.append(" <a href=\"/v2/mobile/approve/decide?flag=2&status=approve&task_id=").append(a.id).append("\">approve</a>")
                        .append(" <a href=\"/v2/mobile/approve/decide?flag=2&status=reject&task_id=").append(a.id).append("\">reject</a>");
            }
            b.append("</li>");
        }
        r.ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
        return b.append("</ul></body></html>").toString();
    }

    private Approval find(long id) {
        for (Approval a : approvals) if (a.id == id) return a;
        return null;
    }

    private Map<String, Object> json(Approval a) {
        return Store.map("task_id", a.id, "id", a.id, "type", a.type, "neids", a.neids, "apply_desc", a.desc,
                "status", a.status, "policy_id", a.policy, "p_id", a.policy, "ctime", a.ctime,
                "snapshot_neid", a.snapshot == 0 ? "" : String.valueOf(a.snapshot));
    }

    // ---- exchange

    private Map<String, Object> ruleJson(Rule x) {
        Store.User u = s.users.get(x.receiver);
        Store.Node root = s.root("self", u);
        return Store.map("id", String.valueOf(x.id), "exchangeChannel", Store.map("id", String.valueOf(x.id), "name", x.channel),
                "namespaceType", 0, "nameEntry", Store.map("id", String.valueOf(root.neid), "nsid", root.nsid, "path", "/"),
                "approve", x.approve ? 1 : 0, "approveId", "", "approvers", Store.map("approve_uids", new ArrayList<>()));
    }

    private Object exchangeMenus(Req r) {
        List<Object> manual = new ArrayList<>();
        for (Rule x : rules) manual.add(ruleJson(x));
        return Store.map("flittingContent", Store.map("exchangeManual", manual, "exchangeTimer", new ArrayList<>(),
                "exchangeTimerCancel", new ArrayList<>()));
    }

    private Object launch(Req r) {
        List<Long> files = new ArrayList<>();
        if (r.str("content") != null) {
            for (Object o : Json.arr(r.str("content"))) files.add(((Number) Json.obj(o).getOrDefault("neid", 0L)).longValue());
        } else {
            files.add(r.num("neid", 0));
        }
        Rule rule = null;
        for (Rule x : rules) if (String.valueOf(x.id).equals(r.str("receiver")) || String.valueOf(x.id).equals(r.str("send_id"))) rule = x;
        if (rule == null && !rules.isEmpty()) rule = rules.get(0);
        if (rule == null) return r.err(400, "no channel", "No exchange channel is set up");
        List<Object> out = new ArrayList<>();
        for (long neid : files) {
            if (!s.nodes.containsKey(neid)) return r.err(404, "file not exist", "The file does not exist");
            // Launching only adds a record in this stub: no file is copied to the receiver, and
            // the status is set at once from the rule's approve flag, unlike a real exchange,
            // which carries the file over.
            Record x = new Record();
            x.id = s.id();
            x.serial = "EX" + x.id;
            x.rule = rule.id;
            x.sender = r.user.id;
            x.receiver = rule.receiver;
            x.neid = neid;
            x.status = rule.approve ? 1 : 3;
            x.ctime = System.currentTimeMillis();
            records.add(x);
            out.add(recordJson(x, r));
        }
        return Store.map("success", true, "data", out);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
    }

    private Map<String, Object> recordJson(Record x, Req r) {
        Store.Node n = s.nodes.get(x.neid);
        Store.User from = s.users.get(x.sender);
        Store.User to = s.users.get(x.receiver);
        String channel = "";
        for (Rule y : rules) if (y.id == x.rule) channel = y.channel;
        // mode 1: a manual send (0 is a timed one); sendNamespace 0: from the shared space, 1: from a personal one;
        // exchangeContent: the name shown for what was sent; times in milliseconds
        return Store.map("id", String.valueOf(x.id), "serialNumber", x.serial, "type", x.receiver == r.user.id && x.sender != r.user.id ? 1 : 0,
                "status", x.status, "mode", 1, "channelId", String.valueOf(x.rule), "channelName", channel,
                "sender", Store.map("slug", from.slug, "username", from.name), "receiver", Store.map("slug", to.slug, "username", to.name),
                "filenum", 1, "sendPath", n == null ? "" : s.path(n), "snapshotNeid", String.valueOf(x.neid),
                "snapshotNsid", n == null ? "" : n.nsid, "sendNamespace", n != null && "ent".equals(n.space) ? 0 : 1,
                "approveStatus", x.status == 1 ? 0 : 1, "antivirusStatus", 0, "dlpStatus", 0, "elseStatus", 0,
                "exchangeContent", n == null ? "" : n.name, "ctime", String.valueOf(x.ctime), "mtime", String.valueOf(x.ctime));
    }

    private Object recordList(Req r) {
        String type = r.str("type", "send");
        String status = r.str("status");
        List<Object> list = new ArrayList<>();
        for (Record x : records) {
            boolean mine = type.equals("receive") || type.equals("1") ? x.receiver == r.user.id : x.sender == r.user.id;
            if (!mine || (status != null && !status.isEmpty() && !status.equals(String.valueOf(x.status)))) continue;
            Map<String, Object> json = recordJson(x, r);
            // the search sends one of these with its keyword: the name sent, the path or the serial number contains it
            boolean hit = true;
            for (String[] by : new String[][]{{"exchange_content", "exchangeContent"}, {"exchange_path", "sendPath"}, {"exchange_serial_number", "serialNumber"}}) {
                String q = r.str(by[0]);
                if (q != null && !String.valueOf(json.get(by[1])).toLowerCase().contains(q.toLowerCase())) hit = false;
            }
            if (hit) list.add(json);
        }
        int page = (int) Math.max(1, r.num("page", 1));
        int size = (int) r.num("page_size", 50);
        List<Object> part = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
        return Store.map("data", Store.map("total", list.size(), "list", new ArrayList<>(part)));
    }

    private Object recordDetail(Req r) {
        String serial = r.rest.substring(r.rest.lastIndexOf('/') + 1);
        for (Record x : records) if (x.serial.equals(serial) || String.valueOf(x.id).equals(serial)) return Store.map("data", recordJson(x, r));
        return r.err(404, "task not exist", "The exchange record does not exist");
    }

    private Object retry(Req r) {
        String serial = r.rest.replace("/", "");
        for (Record x : records) {
            if (x.serial.equals(serial)) {
                if (x.status == 4) x.status = 3;
                return Store.map("data", recordJson(x, r));
            }
        }
        return r.err(404, "task not exist", "The exchange record does not exist");
    }
}
