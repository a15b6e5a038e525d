package com.zalsatec.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.basemodel.FavoriteCreator;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request.task.dynamic.PublicKeyTask;
import com.zalsatec.professionnetwork.request2.BoxAuthTask;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.professionnetwork.task.recent.GetRecentListTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.view.TabBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.Main;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class RecentBrowseFragmentTest {
    private Main server;

    @Before
    public void setUp() throws Exception {
        server = Main.start(0, "alice", "secret", Files.createTempDirectory("stub"));
        DynamicUrlConfig.getInstance().setMasterURI(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        RequestEngine.shutdown();
    }

    /** Job 19: the recent page of the main screen lists the files opened before, newest first; one opened again comes first. */
    @Test
    public void recentPageListsOpenedFilesNewestFirst() throws Exception {
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            server.addFile("alice", "self", "/" + name, name.getBytes());
        }
        signIn("alice", "secret");
        for (String name : new String[]{"a.txt", "b.txt", "c.txt", "a.txt"}) {
            opened(name);
        }

        // by name: the main screen is built later than this test
        FragmentActivity main = (FragmentActivity) Robolectric.buildActivity(
                Class.forName("com.zalsatec.controller.activity.MainActivity").asSubclass(Activity.class)).setup().get();
        ((TabBar) main.findViewById(R.id.bottom_bar)).selectTab(101);
        Fragment recent = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getName().equals("com.zalsatec.controller.fragment.RecentBrowseFragment")) {
                recent = f;
            }
        }
        ListAdapter list = ((RefreshListView) recent.getView().findViewById(R.id.message_listview)).getRefreshableView().getAdapter();
        await(() -> names(list).size() == 3);
        assertEquals(Arrays.asList("a.txt", "c.txt", "b.txt"), names(list));
    }

    private static List<String> names(ListAdapter list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof Favorite) {
                names.add(((Favorite) list.getItem(i)).name);
            }
        }
        return names;
    }

    /** Records the file as opened, as the search, message and transfer lists do when they open one; waits until the server has it on top. */
    private static void opened(String name) throws Exception {
        FileEntity query = new FileEntity();
        query.path = "/" + name;
        query.pathType = "self";
        AtomicReference<JSONObject> json = new AtomicReference<>();
        RequestEngine.execute(new MetadataTask(query, (code, response) -> json.set(response)));
        await(() -> json.get() != null);
        FavoriteCreator.addRecentBrowsedFile(FileEntity.fromJson(json.get()));
        for (int i = 0; i < 100; i++) {
            AtomicReference<JSONObject> recent = new AtomicReference<>();
            RequestEngine.execute(new GetRecentListTask((code, data) -> recent.set(data)));
            await(() -> recent.get() != null);
            JSONObject first = recent.get().optJSONArray("content").optJSONObject(0);
            if (first != null && query.path.equals(first.optString("path"))) {
                return;
            }
        }
        throw new AssertionError(name + " was not recorded");
    }

    public static void signIn(String account, String password) throws Exception {
        AtomicReference<JSONObject> key = new AtomicReference<>();
        RequestEngine.submit(new PublicKeyTask((code, result) -> key.set(result)));
        await(() -> key.get() != null);
        PreferenceStore.getInstance().setRsaKeyString(key.get().optString("public_key")
                .replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""));
        AtomicReference<JSONObject> auth = new AtomicReference<>();
        RequestEngine.execute(new BoxAuthTask(account, password, "", (code, obj) -> auth.set((JSONObject) obj)));
        await(() -> auth.get() != null);
        // what the sign-in screen keeps
        HttpApi.setSessionId(auth.get().optString("X-LENOVO-SESS-ID"));
        ContextBase.userId = auth.get().optString("user_id");
        ContextBase.isLogin = true;
        PreferenceStore.getInstance().setUserName(auth.get().optString("user_name"));
    }

    /** Runs the main looper until the condition holds (network results arrive there). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
