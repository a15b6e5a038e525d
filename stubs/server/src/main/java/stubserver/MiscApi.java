/*
 * Imitates the server's registration, QR-code login, operation-log, push-device and
 * two-step-device endpoints plus the agreement pages, keeping every session, log and device in
 * in-memory maps and lists of this object.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Registration, QR-code login confirm, operation logs, push device registration, the small account queries and the agreement pages. */
final class MiscApi {
    private final Store s;
    private final Random random = new Random();
    /** Registration sessions: token to {captcha, sms code, mobile}. */
    private final Map<String, String[]> signups = new LinkedHashMap<>();
    /** QR logins: sid to state (waiting, scanned, confirm, cancel). */
    final Map<String, String> qr = new LinkedHashMap<>();
    private final List<Map<String, Object>> opLogs = new ArrayList<>();
    private final Map<String, Long> devices = new LinkedHashMap<>();
    /** Devices registered for two-step sign-in: device_id -> user. */
    private final Map<String, Long> tfaDevices = new LinkedHashMap<>();

    MiscApi(Store s) {
        this.s = s;
    }

    void routes(Main m) {
        m.open("/account/regInit", r -> {
            String token = UUID.randomUUID().toString();
            String captcha = String.format("%04d", random.nextInt(10000));
            signups.put(token, new String[]{captcha, null, null});
            Store.log("registration captcha " + captcha);
            return Store.map("X-LENOVO-SESS-ID=", token, "SMS_TOKEN", token, "captcha", captcha);
        });
        m.open("/captcha/sendSMS", r -> {
            String[] su = signups.get(r.str("sms_token", ""));
            if (su == null || !su[0].equals(r.str("captcha"))) return r.err(400, "captcha error", "Wrong picture code");
            // No SMS goes out in this stub: the six-digit code is only written to the log, though
            // the reply says it was sent, unlike a real SMS endpoint, which delivers it to the
            // phone.
            su[1] = String.format("%06d", random.nextInt(1000000));
            su[2] = r.str("mobile", "");
            Store.log("SMS code for registration (" + su[2] + "): " + su[1]);
            return Store.map("msg", "The code was sent");
        });
        m.open("/account/validate_mobile", r -> {
            if (signup(r) == null) return r.err(400, "captcha error", "Wrong verification code");
            if (s.userBySlug(r.str("email", "")) != null || s.userBySlug(r.str("mobile", "")) != null) {
                return r.err(409, "account exist", "The account already exists");
            }
            return Store.map("result", true);
        });
        m.open("/account/register_ex", this::register);
        m.on("/tfa/qrcode/scan_notify", r -> qrStep(r, "scanned"));
        m.on("/tfa/qrcode/login", r -> qrStep(r, r.str("option", "confirm")));
        m.on("/tfa/login/confirm", r -> qrStep(r, r.str("option", "confirm")));
        m.on("/tfa/register", r -> {
            tfaDevices.put(r.str("device_id", ""), r.user.id);
            return Store.map("success", true);
        });
        // the app sends it after its own sign-out, naming the device and the user itself
        m.open("/tfa/unregister", r -> {
            tfaDevices.remove(r.str("device_id", ""));
            return Store.map("success", true);
        });
        m.on("/log/logging", r -> log(r));
        m.on("/log/batch_logging", r -> log(r));
        m.on("/mobile/add", r -> {
            devices.put(r.str("imei", ""), r.user.id);
            return Store.map("success", true);
        });
        m.on("/mobile/delete", r -> {
            devices.remove(r.str("imei", ""));
            return Store.map("success", true);
        });
        m.on("/dc/clouddc/getDcList", r -> new ArrayList<>());
        m.on("/gl/std/countdown", r -> Store.map());
        m.on("/third_party/edit", r -> {
            Store.Node n = s.nodes.get(r.num("neid", 0));
            return n == null || n.dir ? r.err(404, "file not exist", "The file does not exist")
                    : Store.map("url", r.base() + "/v2/preview/page/" + n.neid);
        });
        // the settings' Service Agreement and Privacy Policy pages
        for (String[] page : new String[][]{{"/agreement.html", "Service Agreement"}, {"/privacy.html", "Privacy Policy"}}) {
            m.open(page[0], r -> {
                r.ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
                return "<html><head><title>" + page[1] + "</title></head><body><h3>" + page[1] + "</h3><p>The " + page[1]
                        + " of this file cloud server.</p></body></html>";
            });
        }
    }

    private String[] signup(Req r) {
        for (String[] su : signups.values()) {
            if (su[1] != null && su[1].equals(r.str("captcha")) && su[2].equals(r.str("mobile", ""))) return su;
        }
        return null;
    }

    private Object register(Req r) {
        String[] su = signup(r);
        if (su == null) return r.err(400, "captcha error", "Wrong verification code");
        String email = r.str("user_slug", "").replaceFirst("^email:", "");
        if (email.isEmpty() || r.str("password", "").isEmpty()) return r.err(400, "invalid", "Email and password are required");
        if (s.userBySlug(email) != null || s.userBySlug(su[2]) != null) return r.err(409, "account exist", "The account already exists");
        Store.User u = s.addUser(email, r.str("password"));
        u.email = email;
        u.mobile = "";
        u.name = r.str("user_name", email);
        signups.values().remove(su);
        return Store.map("user_id", String.valueOf(u.id), "user_name", u.name, "user_slug", u.slug);
    }

    private Object qrStep(Req r, String state) {
        String sid = r.str("sid", "");
        if (!qr.containsKey(sid)) return r.err(404, "qrcode expired", "The QR code has expired");
        qr.put(sid, state + ":" + r.user.id);
        return Store.map("result", "success");
    }

    private Object log(Req r) {
        Map<String, Object> e = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> p : r.params.entrySet()) e.put(p.getKey(), p.getValue().get(0));
        e.put("uid", r.user.id);
        opLogs.add(e);
        return Store.map("success", true);
    }
}
