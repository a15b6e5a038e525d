package com.zalsatec.controller.activity;

import static com.zalsatec.StubServerSession.touch;
import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.idle;
import static com.zalsatec.StubServerSession.next;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.controller.fragment.FileFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Main;

/**
 * The main screen after a sign-in made through the network classes as the sign-in screen makes it,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MainActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

    /** Job 5: the file tab shows one tab per space, each listing what the server holds there. */
    @Test
    public void fileTabShowsTheSpaces() throws Exception {
        signIn("alice", "secret");
        server.addFile("alice", "ent", "/Handbook/guide.txt", "shared".getBytes());
        server.addFile("alice", "self", "/notes.txt", "mine".getBytes());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.tab_files).performClick();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout_file);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        PreferenceStore preferences = PreferenceStore.getInstance();
        assertEquals(names(preferences.getCompanySpaceName(main), preferences.getSelfSpaceName(main),
                main.getString(R.string.menu_personalshare), main.getString(R.string.menu_receivedshare)), titles);

        FileFragment files = (FileFragment) main.getCurrentFragment();
        await(() -> listed(files).equals(names("Handbook")));
        tabs.getTabAt(1).select();
        await(() -> listed(files).equals(names("notes.txt")));
    }

    /**
     * Job 21: the Settings tab shows the settings beside the screen; its Service Agreement and Privacy Policy
     * pages load; a touch beside them closes them; Back asks again before leaving.
     */
    @Test
    public void settingsTabShowsTheSettingsAndBackAsksAgain() throws Exception {
        signIn("alice", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.tab_settings).performClick();
        idle();
        View settings = main.findViewById(R.id.fl_settings);
        assertTrue(settings.findViewById(R.id.logoutbtn).isShown());
        for (int page : new int[]{R.id.tv_service_agreement, R.id.tv_privacy_policy}) {
            touch(settings.findViewById(R.id.service_policy));
            Activity policy = StubServerSession.open(next());
            touch(policy.findViewById(page));
            WebView web = StubServerSession.open(next()).findViewById(R.id.webview);
            assertEquals(200, ((HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection()).getResponseCode());
        }
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.rr_pop).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(settings.isShown());

        main.onBackPressed();
        assertEquals(main.getString(R.string.again_leave, main.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
    }

    /** Job 6: the "+" menu, tapped with the settings open over the file tab, opens. */
    @Test
    public void menuOpensOverTheSettingsOfTheFileTab() throws Exception {
        signIn("alice", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.tab_files).performClick();
        idle();
        main.findViewById(R.id.tab_settings).performClick();
        main.findViewById(R.id.iv_plus).performClick();
        assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A link sent to the main screen while it runs opens that link, not the one the screen was started with. */
    @Test
    public void linkSentToTheRunningMainScreenOpensThatLink() throws Exception {
        signIn("alice", "secret");
        Intent first = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("box_intent_link_save", server.url() + "/link/first");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, first).setup();
        idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("box_intent_link_save", server.url() + "/link/second"));
        Intent opened = next();
        assertEquals(ShowLinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.url() + "/link/second", opened.getStringExtra("box_intent_link_save"));
    }

    /**
     * A main screen closed without ending the process (as the sign-out closes it) leaves no network
     * receiver of its pages registered, so the next sign-in's screen does not add to them.
     */
    @Test
    public void closedMainScreenLeavesNoNetworkReceiver() throws Exception {
        signIn("alice", "secret");
        // Android calls onServiceDisconnected only when the service dies, not on an unbind
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size();
        ContextBase.getInstance().setExitApp(false);
        try {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        } finally {
            ContextBase.getInstance().setExitApp(true);
        }
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
    }

    /** Names in the list of the space tab shown; none while its page is not built yet. */
    static List<String> listed(FileFragment files) {
        List<String> names = new ArrayList<>();
        if (files.getCurrentBrowserFragment().getView() == null) {
            return names;
        }
        ListView list = ((RefreshListView) files.getCurrentBrowserFragment().getView().findViewById(R.id.listview_file_list))
                .getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FileEntity) {
                names.add(((FileEntity) item).name);
            }
        }
        return names;
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }
}
