package com.zalsatec.controller.fragment;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.idle;
import static com.zalsatec.StubServerSession.signIn;
import static com.zalsatec.StubServerSession.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.controller.activity.CommonFileListMoreActivity;
import com.zalsatec.controller.activity.FileBrowserActivity;
import com.zalsatec.controller.activity.MainActivity;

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

import stubserver.Main;

/**
 * The favorites page of the main screen (Private60), against the server stand-in, after a sign-in
 * made through the network classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PrivateCollectFragmentTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

    /** Job 13: a file is added to favorites from its menu, listed on the favorites page, opened and removed. */
    @Test
    public void addsListsOpensAndRemovesFavorite() throws Exception {
        server.store.addAccount("bob", "secret2");
        signIn("bob", "secret2");
        server.addFile("bob", "self", "/report.txt", "quarterly".getBytes());

        FileEntity root = new FileEntity();
        root.path = "/";
        root.pathType = "self";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        open.putExtra("OpenFolder", root);
        Activity browser = Robolectric.buildActivity(FileBrowserActivity.class, open).setup().get();
        ListView files = ((com.zalsatec.commonview.RefreshListView) browser.findViewById(R.id.listview_file_list)).getRefreshableView();
        await(() -> files.getAdapter() != null && files.getAdapter().getCount() > 0);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (files.getAdapter().getItem(i) instanceof FileEntity) {
                files.getAdapter().getView(i, null, files).findViewById(R.id.iv_item_more).performClick();
            }
        }
        idle();
        tapText(browser.findViewById(R.id.more_menu), browser.getString(R.string.menu_collection));
        await(() -> server.favorites("bob").equals(Arrays.asList("/report.txt")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.switchFragment(R.id.normal_menu_collection);
        idle();
        main.findViewById(R.id.rb_collection).performClick();
        PrivateCollectFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivateCollectFragment) {
                page = (PrivateCollectFragment) f;
            }
        }
        ListView list = page.mRefreshListView.getRefreshableView();
        await(() -> listed(list).equals(Arrays.asList("report.txt")));

        View row = list.getChildAt(position(list, "report.txt") - list.getFirstVisiblePosition());
        tap(list, row);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals("com.zalreren.previewmudule.Preview_MainActivity", preview.getComponent().getClassName());
        assertEquals("/report.txt", ((FileEntity) preview.getSerializableExtra("box_intent_preview_file")).path);

        tap(list, row.findViewById(R.id.iv_item_more));
        Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity menu = Robolectric.buildActivity(CommonFileListMoreActivity.class, more).setup().get();
        tapText(menu.getWindow().getDecorView(), menu.getString(R.string.file_dis_attention));
        shadowOf(main).receiveResult(more, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        await(() -> server.favorites("bob").isEmpty());
        await(() -> listed(list).isEmpty());
    }

    /** A touch down and up, dispatched to the list, at the centre of the shown view in it, as a user taps. */
    private static void tap(ListView list, View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static List<String> listed(ListView list) {
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Favorite) {
                names.add(((Favorite) item).name);
            }
        }
        return names;
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Favorite && name.equals(((Favorite) item).name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
