package com.zalsatec.professionnetwork.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request.task.dynamic.PublicKeyTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Main;

/**
 * Sign-in and browse through the request engine against the server stand-in, as the private
 * sign-in screen (PublicKeyTask, BoxAuthTask) and the file list (MetadataListTask) call them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SignInBrowseTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

    /** Runs the main looper until the operation's result arrives there. */
    private static Object[] await(AtomicReference<Object[]> result) throws InterruptedException {
        StubServerSession.await(() -> result.get() != null);
        return result.get();
    }

    private static Object[] signIn(String account, String password) throws InterruptedException {
        final AtomicReference<Object[]> key = new AtomicReference<>();
        RequestEngine.submit(new PublicKeyTask(new PublicKeyTask.PublicKeyCallback() {
            @Override
            public void onResult(int code, JSONObject result) {
                key.set(new Object[]{code, result});
            }
        }));
        assertEquals(200, await(key)[0]);
        PreferenceStore.getInstance().setRsaKeyString(((JSONObject) key.get()[1]).optString("public_key")
                .replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""));

        final AtomicReference<Object[]> auth = new AtomicReference<>();
        RequestEngine.execute(new BoxAuthTask(account, password, "", (code, obj) -> auth.set(new Object[]{code, obj})));
        Object[] result = await(auth);
        if ((int) result[0] == 200) {
            HttpApi.setSessionId(((JSONObject) result[1]).optString("X-LENOVO-SESS-ID"));
        }
        return result;
    }

    private static FileEntity root() {
        FileEntity root = new FileEntity();
        root.path = "/";
        root.pathType = "self";
        return root;
    }

    private static Object[] list(FileEntity folder) throws InterruptedException {
        final AtomicReference<Object[]> listed = new AtomicReference<>();
        RequestEngine.execute(new MetadataListTask(folder, 0, 50, 0, "asc", "name", false,
                (code, files) -> listed.set(new Object[]{code, files})));
        return await(listed);
    }

    private static Object[] createDir(FileEntity parent, String name) throws InterruptedException {
        final AtomicReference<Object[]> created = new AtomicReference<>();
        RequestEngine.submit(new CreateDirOperation(parent, name, (code, json) -> created.set(new Object[]{code, json})));
        return await(created);
    }

    @Test
    public void signInThenListFolder() throws Exception {
        Object[] auth = signIn("alice", "secret");
        assertEquals(200, auth[0]);
        assertTrue(((JSONObject) auth[1]).has("user_id"));

        Object[] first = list(root());
        assertEquals(200, first[0]);
        List<FileEntity> before = (List<FileEntity>) first[1];
        assertEquals("/", before.get(0).path);
        assertEquals(1, before.size());

        assertEquals(200, createDir(before.get(0), "docs")[0]);
        Object[] after = list(root());
        assertEquals(200, after[0]);
        List<String> names = new ArrayList<>();
        for (FileEntity f : (List<FileEntity>) after[1]) {
            names.add(f.path);
        }
        assertEquals(2, names.size());
        assertEquals("/docs", names.get(1));
    }

    /** Business errors come back with the server's status and code for the screen to show. */
    @Test
    public void businessErrorsReachTheCallback() throws Exception {
        Object[] wrong = signIn("alice", "nope");
        assertEquals(401, wrong[0]);
        assertEquals("invalid user/password", ((JSONObject) wrong[1]).optString("code"));

        signIn("alice", "secret");
        FileEntity root = ((List<FileEntity>) list(root())[1]).get(0);
        createDir(root, "docs");
        Object[] again = createDir(root, "docs");
        assertEquals(409, again[0]);
        assertEquals("file exist", ((JSONObject) again[1]).optString("code"));
    }

    /** An expired session answers 401 and sends the app back to sign-in through the broadcast. */
    @Test
    public void expiredSessionBroadcastsTimeout() throws Exception {
        signIn("alice", "secret");
        server.store.endSessions();
        Object[] listed = list(root());
        assertEquals(401, listed[0]);
        assertNull(listed[1]);
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        assertTrue(actions.contains("box.zalsatec.session.timeout"));
    }

    /** With the server gone, sign-in reports the failure code the sign-in screen checks for. */
    @Test
    public void networkFailureGivesRuntimeErrorCode() throws Exception {
        signIn("alice", "secret");
        server.stop();
        final AtomicReference<Object[]> auth = new AtomicReference<>();
        RequestEngine.execute(new BoxAuthTask("alice", "secret", "", (code, obj) -> auth.set(new Object[]{code, obj})));
        Object[] result = await(auth);
        assertEquals(0, result[0]);
        assertEquals(HttpApi.errorPrefix + "ERROR_1008", ((JSONObject) result[1]).optString(HttpApi.responseCodeKey));
    }
}
