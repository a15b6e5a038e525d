/*
 * Drives the version-history screen end to end under Robolectric. The stub server is seeded with
 * two uploads of one path, and the screen is started from the intent the launcher recorded. The
 * test then marks a milestone, filters to marked versions, restores the older version and checks
 * the server's stored content. The helpers versions and menu read and operate the list by building
 * each adapter row afresh, and both drain the main looper first so that answers to asynchronous
 * requests show in the list. The screen field is shared by the test and its helpers, so it must be
 * set before either helper runs.
 */
package com.zalsatec.historyversionmodule.controller;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.idle;
import static com.zalsatec.StubServerSession.metadata;
import static com.zalsatec.StubServerSession.signIn;
import static com.zalsatec.StubServerSession.tapText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.historyversionmodule.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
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
    @Rule
    public final StubServerSession session = new StubServerSession();
    /**
     * Reads the server from the rule, which only works because the rule field is declared and
     * initialized above this one.
     */
    private final Main server = session.server;
    private Activity screen;

    /** Job 12: two uploads of one name list two versions; a milestone filter narrows the list; restoring the older makes it current. */
    @Test
    public void listsFiltersAndRestoresVersions() throws Exception {
        signIn("alice", "secret");
        // Two uploads to the same path are expected to list as V2 (newest, on top) and V1, as the
        // await below checks.
        server.addFile("alice", "self", "/notes.txt", "one".getBytes());
        server.addFile("alice", "self", "/notes.txt", "two".getBytes());
        Bundle bundle = new Bundle();
        // Both entries travel in the bundle as serialized FileEntity objects, under the keys the
        // launcher passes on to the screen.
        bundle.putSerializable("box_intent_history_parentFile", metadata("self", "/"));
        bundle.putSerializable("box_intent_history_file", metadata("self", "/notes.txt"));
        ActivityLauncher.openHistoryVersion(RuntimeEnvironment.getApplication(), bundle);
        // Under Robolectric, openHistoryVersion only records the start; the recorded intent is
        // taken here and given to buildActivity so the screen gets the same extras.
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(HistoryVersionActivity.class, open).setup().get();
        // Polls until the list reads V2 then V1; versions drains the looper on every poll.
        await(() -> versions().equals(Arrays.asList("V2", "V1")));
        // With no milestone yet, the filter control stays hidden; it shows only after a version is
        // marked.
        assertEquals(View.GONE, screen.findViewById(R.id.filter).getVisibility());

        // Marking a version opens a naming dialog, which is filled through its folder_name field
        // and confirmed with the positive button.
        menu("V1", screen.getString(R.string.mark_milestone));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_name)).setText("approved");
        dialog.findViewById(R.id.positiveButton).performClick();
        await(() -> screen.findViewById(R.id.filter).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.filter).performClick();
        PopupWindow filter = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing marked versions in the filter popup leaves only V1, the version just marked.
        filter.getContentView().findViewById(R.id.marked_version).performClick();
        await(() -> versions().equals(Arrays.asList("V1")));

        // Restoring V1 adds it as a new version, so the server content returns to "one", and the
        // all-versions filter then lists three versions with V3 on top.
        menu("V1", screen.getString(R.string.setcurrent));
        await(() -> "one".equals(new String(content())));
        screen.findViewById(R.id.filter).performClick();
        shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.all_version).performClick();
        await(() -> versions().equals(Arrays.asList("V3", "V2", "V1")));
    }

    /**
     * The checked IOException becomes an AssertionError so this helper can be called inside an
     * await lambda.
     */
    private byte[] content() {
        try {
            return server.content("alice", "self", "/notes.txt");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the "more" menu of the listed version and picks the item with the label. */
    private void menu(String version, String label) {
        // Rows are built through the adapter rather than taken from the visible children, so this
        // works whether or not the list has been laid out; a row is matched by the label in its
        // icon view.
        ListView list = (ListView) screen.findViewById(R.id.lv_oldversion_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (version.equals(((TextView) row.findViewById(R.id.icon)).getText().toString())) {
                row.findViewById(R.id.iv_item_more).performClick();
            }
        }
        // Drains the main looper so the popup menu opened by the click exists before tapText looks
        // for the label in it.
        idle();
        tapText(screen.findViewById(R.id.history_more_menu), label);
    }

    /** The version labels listed, top first. */
    private List<String> versions() {
        // Draining first lets the adapter take the latest server response, since await calls this
        // repeatedly.
        idle();
        ListView list = (ListView) screen.findViewById(R.id.lv_oldversion_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.icon)).getText().toString());
        }
        return labels;
    }
}
