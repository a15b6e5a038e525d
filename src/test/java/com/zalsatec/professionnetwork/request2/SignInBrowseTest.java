package com.zalsatec.professionnetwork.request2;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Main;

/**
 * Sign-in through the request engine against the server stand-in, as the private sign-in screen
 * (PublicKeyTask, BoxAuthTask) calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SignInBrowseTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

    /** With the server gone, sign-in reports the failure code the sign-in screen checks for. */
    @Test
    public void networkFailureGivesRuntimeErrorCode() throws Exception {
        signIn("alice", "secret");
        server.stop();
        final AtomicReference<Object[]> auth = new AtomicReference<>();
        RequestEngine.execute(new BoxAuthTask("alice", "secret", "", (code, obj) -> auth.set(new Object[]{code, obj})));
        await(() -> auth.get() != null);
        Object[] result = auth.get();
        assertEquals(0, result[0]);
        assertEquals(HttpApi.errorPrefix + "ERROR_1008", ((JSONObject) result[1]).optString(HttpApi.responseCodeKey));
    }
}
