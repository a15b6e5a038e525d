package com.zalsatec.professionnetwork.request2;

import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    /** Business errors come back with the server's status and code for the screen to show. */
    @Test
    public void businessErrorsReachTheCallback() throws Exception {
        signIn("alice", "secret");
        FileEntity root = ((List<FileEntity>) list(root())[1]).get(0);
        createDir(root, "docs");
        Object[] again = createDir(root, "docs");
        assertEquals(409, again[0]);
        assertEquals("target name exists", ((JSONObject) again[1]).optString("code"));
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
