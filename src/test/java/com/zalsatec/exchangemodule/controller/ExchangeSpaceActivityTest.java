/*
 * Drives the exchange module's screens for a signed-in user against the server of the
 * StubServerSession rule. One test follows a file's menu through the manual exchange screen and
 * the channel picker to the sent record. The other launches two exchanges directly through
 * ExchangeLaunchOperationHelper, then searches and filters the sent records. Each screen is built
 * with Robolectric from the intent the step before started, so the steps must run in order. Lists
 * fill from asynchronous replies, so checks poll with await, and the record, row and texts helpers
 * read rows by asking the adapter for them.
 */
package com.zalsatec.exchangemodule.controller;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.idle;
import static com.zalsatec.StubServerSession.menuItem;
import static com.zalsatec.StubServerSession.metadata;
import static com.zalsatec.StubServerSession.next;
import static com.zalsatec.StubServerSession.signIn;
import static com.zalsatec.StubServerSession.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.fragment.FileFragment;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.controller.fragment.ExchangeRecordsFragment;
import com.zalsatec.exchangemodule.model.ExchangeLaunchOperationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Main;

/**
 * A manual exchange of a file through the exchange screens, and the exchange space's records,
 * against the server stand-in, after a sign-in made through the network classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ExchangeSpaceActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    /**
     * Field initializers run in textual order, so session is already set when its server is read
     * here.
     */
    private final Main server = session.server;

    /** Job 17: the file goes to the channel picked among the server's channels; the send list shows it as sent. */
    @Test
    public void sendsAFileToAChannelAndListsTheRecord() throws Exception {
        server.store.addAccount("bob", "pw");
        // Both channels name bob as receiver; the picker later lists them in this order, audit
        // then outer.
        server.addExchangeRule("audit", "bob", true);
        server.addExchangeRule("outer", "bob", false);
        server.addFile("alice", "self", "/report.txt", "numbers".getBytes());
        signIn("alice", "secret");

        // the exchange item of the file's menu in the personal space's list, once the server has offered channels
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.tab_files).performClick();
        // Idling lets the tab switch's queued work run before the file tabs are looked up.
        idle();
        ((TabLayout) main.findViewById(R.id.tablayout_file)).getTabAt(1).select();
        View files = ((FileFragment) main.getCurrentFragment()).getCurrentBrowserFragment().getView();
        ListView list = ((RefreshListView) files.findViewById(R.id.listview_file_list)).getRefreshableView();
        // The file's row is taken as child 1, so at least two children must be laid out first.
        await(() -> list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.iv_item_more).performClick();
        // The menu lacks the exchange item until the server has offered channels; offered turns
        // menuItem's failure into false so await keeps polling.
        await(() -> offered(files.findViewById(R.id.more_menu)));
        menuItem(files.findViewById(R.id.more_menu), R.string.define_privilege_exchange).performClick();
        Intent open = next();
        Activity manual = Robolectric.buildActivity(ExchangeManualActivity.class, open).setup().get();
        // The send button starts disabled because no channel has been chosen yet.
        assertTrue(!manual.findViewById(R.id.tv_link_share_link).isEnabled());

        manual.findViewById(R.id.rl_exchange_channel).performClick();
        Intent pick = shadowOf(manual).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(ExchangeChannelSelectActivity.class, pick).setup().get();
        ListView channels = (ListView) select.findViewById(R.id.lv_channel);
        assertEquals(Arrays.asList("audit", "outer"), texts(channels, R.id.tv_exchange_channel));
        // Position 1 is "outer", the second listed channel; a null view is enough because only the
        // position reaches the item-click listener.
        channels.performItemClick(null, 1, 1);
        select.onBackPressed();
        // Robolectric does not route results between separately built activities, so the picker's
        // result intent is handed to the manual screen by hand.
        shadowOf(manual).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("outer", ((TextView) manual.findViewById(R.id.tv_exchange_channel)).getText().toString());

        manual.findViewById(R.id.tv_link_share_link).performClick();
        // The manual screen finishes once the exchange request has been answered, so waiting for
        // that marks the record as created.
        await(manual::isFinishing);

        ActivityLauncher.openExchangeSpace(RuntimeEnvironment.getApplication());
        // openExchangeSpace starts the screen from the application context, so the intent is read
        // from the application's shadow.
        Intent space = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(ExchangeSpaceActivity.class, space).setup().visible().get();
        ListView sent = records(screen, 0);
        await(() -> texts(sent, R.id.tv_exchange_file_name).equals(Arrays.asList("report.txt")));
        ExchangeRecord record = record(sent);
        // The status 3 this sent record carries goes with the success icon checked below.
        assertEquals(3, record.getStatus());
        assertEquals("outer", record.getChannelName());
        View row = row(sent);
        ImageView state = (ImageView) row.findViewById(R.id.iv_exchange_left_icon);
        assertEquals(R.mipmap.icon_exchange_task_sucessful, shadowOf(state.getDrawable()).getCreatedFromResId());
        // The receiver name in the row comes from the rule's account, bob, formatted into the
        // string resource.
        assertEquals(screen.getString(R.string.exchange_record_send_to, "bob"),
                ((TextView) row.findViewById(R.id.tv_exchange_personnel)).getText().toString());
    }

    /**
     * Job 17: the sent records' search lists only the records whose name, path or serial number contains the
     * keyword, by the search type the screen offers; a keyword that matches none shows the empty view. The
     * status drop-down checks the status chosen.
     */
    @Test
    public void searchOfSentRecordsListsOnlyTheMatchingOnes() throws Exception {
        server.store.addAccount("bob", "pw");
        // The rule's id is passed as both string arguments of the launch call below.
        long rule = server.addExchangeRule("outer", "bob", false);
        server.addFile("alice", "self", "/report.txt", "numbers".getBytes());
        server.addFile("alice", "self", "/plans/budget.txt", "sums".getBytes());
        signIn("alice", "secret");
        AtomicBoolean sent = new AtomicBoolean();
        // Both files go in one launch, so two records are expected. onError does nothing, so a
        // failure shows up as await timing out.
        ExchangeLaunchOperationHelper.getInstance().launchExchangeRequest(Arrays.asList(metadata("self", "/report.txt"),
                metadata("self", "/plans/budget.txt")), String.valueOf(rule), String.valueOf(rule), "", new ExchangeLaunchOperationHelper.OnExchangeLaunchOperationListener() {
                    @Override
                    public void onSuccess() {
                        sent.set(true);
                    }

                    @Override
                    public void onError() {
                    }
                });
        await(sent::get);

        ActivityLauncher.openExchangeSpace(RuntimeEnvironment.getApplication());
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(ExchangeSpaceActivity.class, next()).setup().visible().get();
        ListView records = records(screen, 0);
        await(() -> texts(records, R.id.tv_exchange_file_name).size() == 2);
        // The first record's serial number and its content become the keyword and the expected
        // result of the serial search below.
        String serial = record(records).getSerialNumber();
        String first = record(records).getExchangeContent();
        touch(records.findViewById(R.id.ll_listview_search));
        Activity search = Robolectric.buildActivity(ExchangeSearchActivity.class, next()).setup().visible().get();
        // the search types show once a keyword is typed
        assertFalse(search.findViewById(R.id.ll_search_type).isShown());
        ListView found = ((RefreshListView) search.findViewById(R.id.lv_search)).getRefreshableView();

        // The upper-case "REPO" still finds report.txt, so the content search ignores case.
        assertEquals(Arrays.asList("report.txt"), search(search, found, "REPO", R.id.tv_key_contain_content));
        // Only budget.txt lies under /plans, so the path search leaves report.txt out.
        assertEquals(Arrays.asList("budget.txt"), search(search, found, "/plans", R.id.tv_key_contain_path));
        assertEquals(Arrays.asList(first), search(search, found, serial, R.id.tv_key_contain_serial_number));
        // A keyword with no match hides the result list, so search returns an empty list, and the
        // empty view shows instead.
        assertEquals(Collections.emptyList(), search(search, found, "nothing", R.id.tv_key_contain_content));
        assertTrue(search.findViewById(R.id.empty_view).isShown());
        assertEquals(search.getString(R.string.text_search_empty), ((TextView) search.findViewById(R.id.textView)).getText().toString());

        // the status drop-down checks the status chosen: "All" at first, then the one picked
        touch(records.findViewById(R.id.iv_header_view_sort));
        // The status drop-down is a PopupWindow, so its list is reached through the latest popup
        // recorded by the shadow application.
        ListView statuses = (ListView) shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(Arrays.asList(0), checked(statuses));
        // Touching row 4 chooses that status and closes the drop-down; it is reopened to read the
        // checks again.
        touch(statuses.getChildAt(4));
        touch(records.findViewById(R.id.iv_header_view_sort));
        assertEquals(Arrays.asList(4), checked(statuses));
    }

    /** The rows of the drop-down that show the check mark. */
    private static List<Integer> checked(ListView list) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the row whose check mark is shown is counted, so exactly one index is expected
            // after each choice.
            if (list.getChildAt(i).findViewById(R.id.iv_check).isShown()) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** Types the keyword into the search box and touches the search type the screen then offers; gives the names listed. */
    private static List<String> search(Activity search, ListView found, String keyword, int type) throws InterruptedException {
        ((EditText) search.findViewById(R.id.edt_input)).setText(keyword);
        touch(search.findViewById(type));
        // The search is taken as done once the touched type option hides again.
        await(() -> !search.findViewById(type).isShown());
        // A hidden result list counts as no results, which is how a search with no match is seen.
        return found.isShown() ? texts(found, R.id.tv_exchange_file_name) : Collections.emptyList();
    }

    /** Whether the file's menu offers the exchange item yet. */
    private static boolean offered(View menu) {
        try {
            // menuItem throws an AssertionError while the item is missing; returning false turns
            // that into a poll result.
            return menuItem(menu, R.string.define_privilege_exchange) != null;
        } catch (AssertionError notYet) {
            return false;
        }
    }

    /** The record list of the tab (0 sent, 1 received). */
    private static ListView records(FragmentActivity screen, int type) throws InterruptedException {
        AtomicReference<ListView> list = new AtomicReference<>();
        await(() -> {
            List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
            // Both tab fragments must exist and the wanted one must have its view before its list
            // can be read. Until then await polls again.
            if (fragments.size() < 2 || fragments.get(type).getView() == null) {
                return false;
            }
            ExchangeRecordsFragment tab = (ExchangeRecordsFragment) fragments.get(type);
            list.set(((RefreshListView) tab.getView().findViewById(R.id.records_list_data)).getRefreshableView());
            return true;
        });
        return list.get();
    }

    private static ExchangeRecord record(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter can hold items other than records, so only an ExchangeRecord is taken.
            // With none, null is returned.
            if (adapter.getItem(i) instanceof ExchangeRecord) {
                return (ExchangeRecord) adapter.getItem(i);
            }
        }
        return null;
    }

    private static View row(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ExchangeRecord) {
                // Passing a null convertView inflates a fresh row, so the check does not depend on
                // what is laid out on screen.
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    /** The text of the view with the id in each row that has one. */
    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list without an adapter yet gives an empty result, so await predicates keep polling
        // instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built afresh through the adapter, so rows scrolled off screen are
            // counted too; rows without a TextView under the id are skipped.
            View v = adapter.getView(i, null, list).findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }
}
