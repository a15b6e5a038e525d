package com.zalsatec.transmission.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.model.database.TransportDbHelper;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request.task.dynamic.PublicKeyTask;
import com.zalsatec.professionnetwork.request2.BoxAuthTask;
import com.zalsatec.professionnetwork.request2.CreateDirOperation;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.transfer.queue.TransmissionManager;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Main;

/**
 * The host of the transfer tests: the server stand-in on a free port, a user signed in through the
 * network classes, and the device's part (mounted storage, the bound transfer service).
 */
public class TransferHost {
    public final Main server;
    private final ServiceController<TransmissionService> service;

    public TransferHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android calls onServiceDisconnected only when the service dies, not on an unbind
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        DatabaseManager.init(new TransportDbHelper(app));
        // a fresh device: no transfers stored by an earlier run
        DatabaseManager.getInstance().delete("task", null, null);
        DatabaseManager.getInstance().delete("part", null, null);
        server = Main.start(0, "alice", "secret", Files.createTempDirectory("stub"));
        DynamicUrlConfig.getInstance().setMasterURI(server.url());
        signIn();
        service = Robolectric.buildService(TransmissionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransmissionService.class),
                service.get().onBind(new Intent()));
        TransmissionManager.getInstance();
        idle();
    }

    public void close() {
        TransmissionManager.getInstance().release(false);
        service.destroy();
        server.stop();
        RequestEngine.shutdown();
    }

    public static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object[] await(AtomicReference<Object[]> result) throws InterruptedException {
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            idle();
        }
        assertNotNull("no result", result.get());
        return result.get();
    }

    /** Signs in as the sign-in screen does and keeps the session for the transfer client. */
    private static void signIn() throws InterruptedException {
        AtomicReference<Object[]> key = new AtomicReference<>();
        RequestEngine.submit(new PublicKeyTask((code, json) -> key.set(new Object[]{code, json})));
        PreferenceStore.getInstance().setRsaKeyString(((JSONObject) await(key)[1]).optString("public_key")
                .replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""));
        AtomicReference<Object[]> auth = new AtomicReference<>();
        RequestEngine.execute(new BoxAuthTask("alice", "secret", "", (code, json) -> auth.set(new Object[]{code, json})));
        JSONObject user = (JSONObject) await(auth)[1];
        String session = user.optString("X-LENOVO-SESS-ID");
        HttpApi.setSessionId(session);
        SessionManager.setSession(SessionManager.createSession(session), session);
        ContextBase.userId = user.optString("user_id");
        ContextBase.isLogin = true;
    }

    public static FileEntity root() {
        FileEntity root = new FileEntity();
        root.path = "/";
        root.pathType = "self";
        return root;
    }

    /** Creates a folder in the personal space and returns it as the file list shows it. */
    public static FileEntity folder(String name) throws InterruptedException {
        AtomicReference<Object[]> created = new AtomicReference<>();
        RequestEngine.submit(new CreateDirOperation(root(), name, (code, json) -> created.set(new Object[]{code, json})));
        assertEquals(200, await(created)[0]);
        return list(root()).get(name);
    }

    /** The folder's children by name, as the file list loads (and stores) them. */
    public static Map<String, FileEntity> list(FileEntity folder) throws InterruptedException {
        AtomicReference<Object[]> listed = new AtomicReference<>();
        RequestEngine.execute(new MetadataListTask(folder, 0, 50, 0, "asc", "name", false,
                (code, files) -> listed.set(new Object[]{code, files})));
        Map<String, FileEntity> byName = new HashMap<>();
        for (FileEntity f : (List<FileEntity>) await(listed)[1]) {
            byName.put(new File(f.path).getName(), f);
        }
        return byName;
    }

    public static String sha1(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
