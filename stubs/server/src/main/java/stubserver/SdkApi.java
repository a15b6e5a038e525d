package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The usage-event SDK's upload (reaper) and the update check with its package download (sus). */
final class SdkApi {
    private final Store s;
    String appVersion = "6.3.0.72";
    /** Each upload received: its byte count and the event lines it held. */
    final List<long[]> uploads = new ArrayList<>();

    SdkApi(Store s) {
        this.s = s;
    }

    void routes(Main m) {
        m.open("/reaper/events", this::events);
        m.open("/client/android/bin/LenovoBox.xml", r -> {
            r.ex.getResponseHeaders().set("Content-Type", "text/xml");
            return "<root><version>" + appVersion + "</version><description>Version " + appVersion
                    + "</description><package>/client/android/bin/LenovoBox.apk</package><force_update>false</force_update></root>";
        });
        m.open("/client/android/bin/LenovoBox.apk", r -> new Main.Blob(pkg(), "application/vnd.android.package-archive"));
    }

    /** The update package: a small file made once, named for the version it stands for. */
    private Path pkg() throws IOException {
        Path p = s.data.resolve("LenovoBox-" + appVersion + ".apk");
        if (!Files.exists(p)) Files.write(p, ("update package " + appVersion + "\n").repeat(64).getBytes(StandardCharsets.UTF_8));
        return p;
    }

    /** Counts the events of an upload: AES (key in header keypreHead) over gzip, or plain text lines. */
    private Object events(Req r) {
        long lines;
        String key = r.header("keypreHead");
        try {
            byte[] text = r.body;
            if (key != null) {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key.trim()), "AES"));
                text = new GZIPInputStream(new ByteArrayInputStream(c.doFinal(r.body))).readAllBytes();
            }
            lines = new String(text, StandardCharsets.UTF_8).chars().filter(ch -> ch == '\n').count();
        } catch (Exception e) {
            return r.err(400, "bad events", "The events could not be read: " + e.getMessage());
        }
        synchronized (uploads) {
            uploads.add(new long[]{r.body.length, lines});
        }
        Store.log("reaper upload: " + r.body.length + " bytes, " + lines + " events");
        return Store.map("result", "success");
    }
}
