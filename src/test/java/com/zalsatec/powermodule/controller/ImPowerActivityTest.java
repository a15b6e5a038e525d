/*
 * Runs the permission flow for a folder across three screens: the folder's grant list, the
 * add-user search and the role picker. Each screen is built from the intent its caller recorded,
 * and its result is handed back through receiveResult, which Robolectric does not do by itself.
 * The test adds a user, reopens the list to change his role, reopens it again to remove him, and
 * after every save polls the server's grants for the folder through grants and grant. It first
 * requires the folder's authable flag.
 */
package com.zalsatec.powermodule.controller;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.metadata;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.powermodule.R;
import com.zalsatec.professionnetwork.b.c.batchops.ListByResourceTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Main;

/**
 * A folder's permissions through the permission screens the file menu opens, against the server
 * stand-in, after a sign-in made through the network classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ImPowerActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

    /** Job 16: bob is added to a folder as downloader, made editor, then removed; the server holds each step. */
    @Test
    public void addsChangesAndRemovesAUser() throws Exception {
        server.store.addAccount("bob", "pw");
        // Placing a file under /team gives the test the folder that the grants are made on.
        server.addFile("alice", "self", "/team/plan.txt", "x".getBytes());
        signIn("alice", "secret");
        FileEntity folder = metadata("self", "/team");
        assertTrue(folder.authable);

        // add bob, choosing the downloader role
        Activity power = open(folder);
        power.findViewById(R.id.rel_add_impower).performClick();
        Intent addIntent = shadowOf(power).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(AddPowerActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_privilege_search)).setText("bob");
        // the keyboard's Done key comes with no key event
        ((EditText) add.findViewById(R.id.et_privilege_search)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView members = (ListView) add.findViewById(R.id.lv_search_list);
        // The search is expected to return two rows, and the one at position 1 is picked.
        await(() -> members.getAdapter().getCount() == 2);
        members.performItemClick(null, 1, 1);
        add.findViewById(R.id.rel_set_privilege).performClick();
        // Row 2 of the role list is the downloader role, as the label check below confirms.
        choose(add, 2);
        assertEquals(add.getString(R.string.privilege_download_private), text(add, R.id.tv_auth_name));
        add.findViewById(R.id.tv_OK).performClick();
        // The add screen's result is handed back by hand with code 200, so the save that follows
        // works on the list as updated by that result.
        shadowOf(power).receiveResult(addIntent, 200, shadowOf(add).getResultIntent());
        power.findViewById(R.id.tv_save).performClick();
        // Polls until the server holds exactly one grant with these values; grant returns "" while
        // the count is not one, so the await keeps waiting.
        await(() -> grant("privilege_id").equals("3003") && grant("allowed_mask").equals("3613"));

        // make him editor
        power = open(folder);
        ListView granted = (ListView) power.findViewById(R.id.lv_impower_list);
        await(() -> granted.getAdapter().getCount() == 1);
        TextView role = (TextView) granted.getAdapter().getView(0, null, granted).findViewById(R.id.tv_privilege_type);
        assertEquals(power.getString(R.string.privilege_download_private), role.getText().toString());
        // Tapping the granted row opens the role picker, where row 4 gives the values checked
        // after the save.
        granted.performItemClick(null, 0, 0);
        choose(power, 4);
        power.findViewById(R.id.tv_save).performClick();
        await(() -> grant("privilege_id").equals("3005") && grant("allowed_mask").equals("4095"));

        // remove him
        power = open(folder);
        ListView again = (ListView) power.findViewById(R.id.lv_impower_list);
        await(() -> again.getAdapter().getCount() == 1);
        // The long-click listener is called directly with a null view; the removal shows in the
        // adapter at once and reaches the server only through the save below.
        again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
        power.findViewById(R.id.tv_delete).performClick();
        assertEquals(0, again.getAdapter().getCount());
        power.findViewById(R.id.tv_save).performClick();
        await(() -> grants().length() == 0);
    }

    /** Opens the folder's permissions as the file menu does. */
    private static Activity open(FileEntity folder) {
        ActivityLauncher.openImPower(RuntimeEnvironment.getApplication(), folder);
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ImPowerActivity.class, intent).setup().get();
    }

    /** In the role screen the caller just opened, picks the row and goes back with it. */
    private static void choose(Activity caller, int row) {
        // Takes the picker's intent from the caller's recorded starts, so the caller must have
        // just launched it; pressing back sets the result that is then handed to the caller with
        // code 200.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity setting = Robolectric.buildActivity(PrivilegeSettingActivity.class, intent).setup().get();
        ListView roles = (ListView) setting.findViewById(R.id.lv_privilege_list);
        roles.performItemClick(null, row, row);
        setting.onBackPressed();
        shadowOf(caller).receiveResult(intent, 200, shadowOf(setting).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The folder's grants as the server lists them. */
    private JSONArray grants() {
        try {
            AtomicReference<JSONObject> json = new AtomicReference<>();
            // Lists the grants through the network task with fresh metadata for /team and blocks
            // until the callback; any failure, including an interrupt, becomes an AssertionError.
            RequestEngine.execute(new ListByResourceTask(metadata("self", "/team"), (code, response) -> json.set(response)));
            await(() -> json.get() != null);
            return json.get().optJSONArray("result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String grant(String key) {
        JSONArray list = grants();
        // Returns "" unless exactly one grant exists, so a caller comparing values cannot match
        // while the count is wrong.
        return list.length() == 1 ? list.optJSONObject(0).optString(key) : "";
    }
}
