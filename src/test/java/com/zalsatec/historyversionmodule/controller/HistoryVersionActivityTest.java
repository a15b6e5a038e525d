package com.zalsatec.historyversionmodule.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.historyversionmodule.R;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request.task.dynamic.PublicKeyTask;
import com.zalsatec.professionnetwork.request2.BoxAuthTask;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Main;

/**
 * A file's history versions through the history screen the file menu opens, against the server
 * stand-in, after a sign-in made through the network classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class HistoryVersionActivityTest {
    private Main server;
    private Activity screen;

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

    /** Job 12: two uploads of one name list two versions; a milestone filter narrows the list; restoring the older makes it current. */
    @Test
    public void listsFiltersAndRestoresVersions() throws Exception {
        signIn("alice", "secret");
        server.addFile("alice", "self", "/notes.txt", "one".getBytes());
        server.addFile("alice", "self", "/notes.txt", "two".getBytes());
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_history_parentFile", file("/"));
        bundle.putSerializable("box_intent_history_file", file("/notes.txt"));
        ActivityLauncher.openHistoryVersion(RuntimeEnvironment.getApplication(), bundle);
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(HistoryVersionActivity.class, open).setup().get();
        await(() -> versions().equals(Arrays.asList("V2", "V1")));
        assertEquals(View.GONE, screen.findViewById(R.id.filter).getVisibility());

        menu("V1", screen.getString(R.string.mark_milestone));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_name)).setText("approved");
        dialog.findViewById(R.id.positiveButton).performClick();
        await(() -> screen.findViewById(R.id.filter).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.filter).performClick();
        PopupWindow filter = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.marked_version).performClick();
        await(() -> versions().equals(Arrays.asList("V1")));

        menu("V1", screen.getString(R.string.setcurrent));
        await(() -> "one".equals(new String(content())));
        screen.findViewById(R.id.filter).performClick();
        shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.all_version).performClick();
        await(() -> versions().equals(Arrays.asList("V3", "V2", "V1")));
    }

    private byte[] content() {
        try {
            return server.content("alice", "self", "/notes.txt");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the "more" menu of the listed version and picks the item with the label. */
    private void menu(String version, String label) {
        ListView list = (ListView) screen.findViewById(R.id.lv_oldversion_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (version.equals(((TextView) row.findViewById(R.id.icon)).getText().toString())) {
                row.findViewById(R.id.iv_item_more).performClick();
            }
        }
        idle();
        View item = find(screen.findViewById(R.id.history_more_menu), label);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The version labels listed, top first. */
    private List<String> versions() {
        idle();
        ListView list = (ListView) screen.findViewById(R.id.lv_oldversion_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.icon)).getText().toString());
        }
        return labels;
    }

    /** The file or folder as the file list hands it on, from its metadata. */
    private static FileEntity file(String path) throws Exception {
        FileEntity query = new FileEntity();
        query.path = path;
        query.pathType = "self";
        AtomicReference<JSONObject> json = new AtomicReference<>();
        RequestEngine.execute(new MetadataTask(query, (code, response) -> json.set(response)));
        await(() -> json.get() != null);
        return FileEntity.fromJson(json.get());
    }

    private static void signIn(String account, String password) throws Exception {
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
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds (network results arrive there). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
