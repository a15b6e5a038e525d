/*
 * Covers the search screen against the stub server: a plain search with its empty-term and
 * no-match cases, paging past the first 50 results, and how terms are kept in the stored history.
 * Every opening goes through the personal space's file list and its search header, and keeps the
 * new controller in a field so the test can end that screen's lifecycle before opening another;
 * the history outlives these screens. The helpers enter, results and history type a term, read the
 * listed names and read the shown history terms.
 */
package com.zalsatec.searchmodule.controller;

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
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.SearchHistory;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.controller.activity.FileBrowserActivity;
import com.zalsatec.searchmodule.R;

import java.util.ArrayList;
import java.util.Arrays;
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

/** The search screen (route /searchmodule/AllSearchActivity) against the server stand-in, after a sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AllSearchActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;
    /**
     * Reassigned by each call to open, so destroying it always ends the most recently opened
     * screen.
     */
    private ActivityController<AllSearchActivity> controller;

    /** Job 14: a name search lists the server's matches, one opens, the term stays in the history until cleared; an empty term is refused; a term without a match says nothing was found. */
    @Test
    public void searchesOpensAndKeepsHistory() throws Exception {
        signIn("alice", "secret");
        server.addFile("alice", "self", "/Report 2023.txt", "a".getBytes());
        server.addFile("alice", "self", "/docs/report-draft.txt", "b".getBytes());
        server.addFile("alice", "self", "/notes.txt", "c".getBytes());
        AllSearchActivity screen = open();

        // An empty term is refused with a toast, and no results are listed.
        enter(screen, "");
        assertEquals(screen.getString(R.string.search_default), ShadowToast.getTextOfLatestToast());
        assertEquals(0, results(screen).size());

        enter(screen, "report");
        // Matching ignores letter case and reaches into subfolders: both report files match, while
        // notes.txt does not.
        await(() -> results(screen).equals(Arrays.asList("Report 2023.txt", "report-draft.txt")));

        ListView list = (ListView) screen.findViewById(R.id.Search_ListView);
        // Position 2 counts the header row, so it is the second result, the draft file; the click
        // starts the preview screen with that file in its intent.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.zalreren.previewmudule.Preview_MainActivity", preview.getComponent().getClassName());
        assertEquals("/docs/report-draft.txt", ((FileEntity) preview.getSerializableExtra("box_intent_preview_file")).path);

        // The screen is destroyed before reopening, so the term must come back from storage and
        // not from the old screen's memory.
        controller.pause().stop().destroy();
        AllSearchActivity again = open();
        assertEquals(Arrays.asList("report"), history(again));
        again.findViewById(R.id.btn_clear_histoty).performClick();
        assertEquals(0, history(again).size());
        // A third, fresh screen also shows no history, which shows that clearing reached storage.
        controller.pause().stop().destroy();
        AllSearchActivity last = open();
        assertEquals(0, history(last).size());

        // a term without a match: the empty view says so, and offers no button
        enter(last, "budget");
        View empty = last.findViewById(R.id.empty_view);
        await(empty::isShown);
        TextView says = empty.findViewById(R.id.textView);
        // A width above zero shows that the message was really laid out, not only marked visible.
        assertTrue(says.isShown() && says.getWidth() > 0);
        assertEquals(last.getString(R.string.text_search_empty), says.getText().toString());
        assertFalse(empty.findViewById(R.id.button).isShown());
    }

    /** Job 14: more matches than a page (50): the list stops at its last row twice before the next page arrives; that page is asked for and listed once. */
    @Test
    public void nextPageIsListedOnceWhenTheScrollStopsTwice() throws Exception {
        signIn("alice", "secret");
        // 51 files is one more than the page of 50, so exactly one row arrives with the second
        // page; the %02d format gives each name the same length.
        for (int i = 0; i < 51; i++) {
            server.addFile("alice", "self", String.format("/plan %02d.txt", i), "a".getBytes());
        }
        AllSearchActivity screen = open();
        enter(screen, "plan");
        await(() -> results(screen).size() == 50);

        ListView list = (ListView) screen.findViewById(R.id.Search_ListView);
        // Selecting the last row and draining the looper makes it the last visible position, the
        // position the list has to stop at.
        list.setSelection(list.getCount() - 1);
        idle();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Two idle notifications in a row stand for the list stopping twice before the next page
        // comes back; only one request is expected to result.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> results(screen).size() > 50);
        // The sleep and the second drain give a duplicate page time to arrive, so a count of
        // exactly 51 shows that the page was listed once.
        Thread.sleep(500);
        idle();
        assertEquals(51, results(screen).size());
    }

    /** Job 14: a term searched again in other letter case replaces its entry, also in the stored history. */
    @Test
    public void termSearchedAgainInOtherCaseStaysOnceInTheHistory() throws Exception {
        signIn("alice", "secret");
        server.addFile("alice", "self", "/Report 2023.txt", "a".getBytes());
        AllSearchActivity screen = open();
        // The lower-case term is searched first and the capitalized one later on a fresh screen; a
        // third screen must show only the later spelling.
        enter(screen, "report");
        await(() -> results(screen).size() == 1);
        controller.pause().stop().destroy();
        AllSearchActivity again = open();
        enter(again, "Report");
        await(() -> results(again).size() == 1);
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("Report"), history(open()));
    }

    /** Opens the search screen by a tap on the search header of the personal space's file list (its root folder). */
    private AllSearchActivity open() throws Exception {
        // Opens the root of the personal space and waits until its adapter holds more than one
        // item before tapping the search header in the list's header view.
        FileEntity root = new FileEntity();
        root.path = "/";
        root.pathType = "self";
        Activity files = Robolectric.buildActivity(FileBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class).putExtra("OpenFolder", root)).setup().get();
        RefreshListView list = (RefreshListView) files.findViewById(com.valdenex.filez.privatecloud.R.id.listview_file_list);
        await(() -> list.getRefreshableView().getAdapter().getCount() > 1);
        list.getHeaderView().findViewById(com.valdenex.filez.privatecloud.R.id.ll_listview_search).performClick();
        // The search screen is built from the intent returned by next() after the tap, and setup
        // brings it to the resumed state.
        controller = Robolectric.buildActivity(AllSearchActivity.class, next()).setup();
        return controller.get();
    }

    /** Types the term and presses Enter in the search box. */
    private static void enter(AllSearchActivity screen, String term) {
        EditText input = (EditText) screen.findViewById(R.id.edt_input);
        input.setText(term);
        // Only a key-down Enter is sent; the main looper is then drained so work it posts has run
        // before the caller checks for a toast or results.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names listed under the count header. */
    private static List<String> results(AllSearchActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.Search_ListView);
        List<String> names = new ArrayList<>();
        // Starts after the header rows, so the count header is never read as a name.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** The terms the history list shows, when the history is on screen. */
    private static List<String> history(AllSearchActivity screen) {
        List<String> terms = new ArrayList<>();
        ListView list = (ListView) screen.findViewById(R.id.histoty_listView);
        // A hidden history section counts as no history, whatever its adapter still holds.
        if (screen.findViewById(R.id.histoty).getVisibility() != View.VISIBLE) {
            return terms;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            terms.add(((SearchHistory.HistoryItem) list.getAdapter().getItem(i)).keyword);
        }
        return terms;
    }
}
