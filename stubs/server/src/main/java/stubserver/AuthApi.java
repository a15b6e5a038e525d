package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Sign-in (password, SMS second factor, expired password, third-party), session, account info and config. */
final class AuthApi {
    /** A third-party sign-in set up on the server: DingTalk (dingding), WeCom (corp_wx), Lark (feishu) or a web page (any other type, at url). */
    static final class SignIn {
        long id;
        String type;
        String name;
        String appId;
        String url;
        final String secret = UUID.randomUUID().toString();
    }

    private final Store s;
    private final Random random = new Random();
    final Map<Long, SignIn> signIns = new LinkedHashMap<>();
    /** Codes an outside app handed out, unused yet: code to {sign-in id, user id}. */
    final Map<String, long[]> codes = new LinkedHashMap<>();

    AuthApi(Store s) {
        this.s = s;
    }

    void routes(Main m) {
        m.open("/system/get_publickey", r -> Store.map("public_key", s.publicKeyPem()));
        m.open("/user/login", this::login);
        m.open("/user/captche_send", this::sendSms);
        m.open("/user/captche_verify", this::verifySms);
        m.open("/user/password/modify", this::modifyPassword);
        m.open("/user/logout", r -> {
            if (r.sessionId != null) s.sessions.remove(r.sessionId);
            return Store.map("result", "success");
        });
        m.open("/region/get", r -> Store.map("protocol", "http://", "domain", r.base().substring(7)));
        m.open("/config/get", this::config);
        m.open("/ad/get_domains", r -> new ArrayList<>());
        m.open("/authlogin/get", r -> {
            List<Object> list = new ArrayList<>();
            for (SignIn c : signIns.values()) {
                list.add(Store.map("id", c.id, "name", c.name, "serviceType", c.type, "url", c.url,
                        "defaultLogin", "false", "configuration", Json.write(Store.map("appId", c.appId))));
            }
            return Store.map("marne_sso_configs", list);
        });
        m.open("/marne/qrcodeconfigs", this::appConfigs);
        m.open("/marne/qrcodecallback/*", this::thirdPartyLogin);
        m.on("/user/info/get", r -> session(r.user, r.sessionId));
        m.on("/account/getsess", r -> session(r.user, r.sessionId));
        m.on("/account/info/get", r -> Store.map("account_id", Store.ACCOUNT_ID, "account_auth_status", false));
        m.on("/user/get/ability/*", r -> Store.map("userPrivileges", ""));
        m.on("/security/switch/get", r -> Store.map("security_classification_switch", 0));
        m.open("/user/offline_check", r -> Store.map("msg",
                s.sessions.containsKey(r.str("sessionId", "")) ? "" : "Your session has ended, please sign in again"));
        m.on("/account/funs/get", r -> Store.map("disable_personal_space", false, "open_fts", true,
                "video_view", true, "app_offline_check", false, "cad_view", true, "delivery_support", true,
                "dlp_ai", false, "open_av", false, "extract_pkg", true, "customize_setting", "{}"));
        m.on("/notice/force/get", r -> Store.map("isForce", false));
    }

    /** The body the sign-in screens store: ids, name, role, quota and the session id. */
    Map<String, Object> session(Store.User u, String sessionId) {
        long used = 0;
        for (Store.Node n : s.nodes.values()) {
            if (n.creatorUid == u.id && n.cur() != null) used += n.cur().bytes;
        }
        return Store.map("user_id", String.valueOf(u.id), "account_id", String.valueOf(Store.ACCOUNT_ID),
                "user_name", u.name, "user_slug", u.slug, "profile_color", SocialApi.color(u.id), "role", "1", "used", used, "quota", s.quota,
                "use_local_quota", 1, "preview_support", true,
                "delivery_safe_switch", Boolean.TRUE.equals(s.config.get("delivery_safe_switch")),
                "email_chk", !u.email.isEmpty(), "security_user_name", u.name, "is_private_dc", false,
                "X-LENOVO-SESS-ID", sessionId);
    }

    private Object login(Req r) {
        Store.User u = s.userBySlug(r.str("user_slug", ""));
        if (u == null) return r.err(401, "account_not_exist_or_invalid", "The account does not exist");
        String password = s.decrypt(r.str("password"));
        if (password == null || !password.equals(u.password)) {
            return r.err(401, "invalid user/password", "Wrong account or password");
        }
        if (u.passwordExpired) {
            u.token = UUID.randomUUID().toString();
            Map<String, Object> e = r.err(401, "password is expired", "The password has expired");
            e.put("extra_info", Json.write(Store.map("token", u.token)));
            return e;
        }
        if (!u.mobile.isEmpty()) {
            u.token = UUID.randomUUID().toString();
            u.smsCode = null;
            return Store.map("captcha", true, "lenovo_token", u.token);
        }
        return session(u, s.newSession(u, r).id);
    }

    /** The DingTalk and WeCom sign-ins (one of each), with what their apps need to know. */
    private Object appConfigs(Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (SignIn c : signIns.values()) {
            if (c.type.equals("dingding")) {
                out.put(c.type, Store.map("id", c.id, "name", c.name, "type", c.type,
                        "codeCallbackUrl", r.base() + "/v2/marne/qrcodecallback/" + c.id,
                        "configuration", Store.map("appIdMobile", c.appId, "appSecretMobile", c.secret)));
            } else if (c.type.equals("corp_wx")) {
                out.put(c.type, Store.map("id", c.id, "name", c.name, "type", c.type, "configuration",
                        Store.map("schema", "wwauth" + c.appId + c.id, "corpid", c.appId, "agent_id", String.valueOf(c.id))));
            }
        }
        return out;
    }

    /** The code an outside app gave the client for sign-in {id}: signs in the account the code was issued for. */
    private Object thirdPartyLogin(Req r) {
        long[] c = codes.remove(r.str("code", ""));
        Store.User u = c == null || !r.rest.equals("/" + c[0]) ? null : s.users.get(c[1]);
        if (u == null) return r.err(401, "invalid code", "The sign-in code is invalid or has expired");
        return session(u, s.newSession(u, r).id);
    }

    private static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private Store.User pending(Req r) {
        Store.User u = s.userBySlug(r.str("user_slug", ""));
        return u != null && u.token != null && u.token.equals(r.str("lenovo_token")) ? u : null;
    }

    private Object sendSms(Req r) {
        Store.User u = pending(r);
        if (u == null) return r.err(401, "invalid token", "The sign-in has expired, please sign in again");
        // The six-digit code is only written to the server log in this stub, though the reply says
        // it was sent to the masked number; a real SMS second factor delivers the code to the
        // phone, so against this stub the code has to be read from the log.
        u.smsCode = String.format("%06d", random.nextInt(1000000));
        Store.log("SMS code for " + u.slug + " (" + u.mobile + "): " + u.smsCode);
        return Store.map("lenovo_token", u.token, "app_name", "SMS " + mask(u.mobile),
                "message", "The code was sent to " + mask(u.mobile));
    }

    private Object verifySms(Req r) {
        Store.User u = pending(r);
        if (u == null) return r.err(401, "invalid token", "The sign-in has expired, please sign in again");
        if (u.smsCode == null || !u.smsCode.equals(r.str("captcha"))) {
            return Store.map("code", "captcha error", "message", "Wrong verification code");
        }
        u.token = null;
        u.smsCode = null;
        return session(u, s.newSession(u, r).id);
    }

    private Object modifyPassword(Req r) {
        Store.User found = null;
        for (Store.User u : s.users.values()) {
            if (u.token != null && u.token.equals(r.str("token"))) found = u;
        }
        if (found == null && r.user != null) found = r.user;
        if (found == null) return r.err(401, "invalid token", "The sign-in has expired, please sign in again");
        String old = plain(r.str("old_password"));
        String neu = plain(r.str("password"));
        if (!found.password.equals(old)) return r.err(400, "old password error", "The old password is wrong");
        if (neu == null || neu.isEmpty() || neu.equals(old)) {
            return r.err(400, "password invalid", "The new password must differ from the old one");
        }
        found.password = neu;
        found.passwordExpired = false;
        found.token = null;
        return Store.map("result", "success");
    }

    /** A password field: RSA-encrypted where the client encrypts it, else as typed. */
    private String plain(String v) {
        String d = s.decrypt(v);
        return d != null ? d : v;
    }

    private Object config(Req r) {
        if ("1".equals(r.str("config_type"))) {
            List<Object> content = new ArrayList<>();
            for (Map.Entry<String, Object> e : s.accountConfig.entrySet()) {
                content.add(Store.map("name", e.getKey(), "values", List.of(e.getValue())));
            }
            return Store.map("content", content);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : s.config.entrySet()) {
            out.add(Store.map("configId", 0, "name", e.getKey(), "value", e.getValue()));
        }
        return out;
    }
}
