/*
 * These tests drive the main screen's favorites page under Robolectric against the server held by
 * the session rule, and check the favorites table kept on the device. The UI tests sign in through
 * the session helpers and seed files and locks on the server. Favorites are added either through a
 * file's menu or directly with a PrivateCollectionFileTask, with the test waiting for code 200.
 * Screens started for a result are built from the recorded intent, driven, and their result is
 * handed back with receiveResult, because Robolectric does not start them itself. The two database
 * tests work on the local database only: one writes an old version-15 file, the other writes
 * Favorite rows and runs upgradeVersion17 directly.
 */
package com.zalsatec.controller.fragment;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.idle;
import static com.zalsatec.StubServerSession.menuItem;
import static com.zalsatec.StubServerSession.metadata;
import static com.zalsatec.StubServerSession.next;
import static com.zalsatec.StubServerSession.signIn;
import static com.zalsatec.StubServerSession.tapText;
import static com.zalsatec.StubServerSession.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.controller.activity.CommonFileListMoreActivity;
import com.zalsatec.controller.activity.FileBrowserActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.activity.OpenSpecialFileActivity;
import com.zalsatec.controller.activity.OpenSpecialFileDedailActivity;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.PrivateCollectionFileTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Main;

/**
 * The favorites page of the main screen (Private60), against the server stand-in, after a sign-in
 * made through the network classes; and the favorites stored on the device, as database upgrades leave them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PrivateCollectFragmentTest {
    /**
     * A new rule instance is made for each test, so every test gets its own session and server.
     */
    @Rule
    public final StubServerSession session = new StubServerSession();
    /**
     * Field initializers run in textual order, so session must stay declared above this field;
     * otherwise it would still be null here.
     */
    private final Main server = session.server;

    /** Job 13: a file is added to favorites from its menu, listed on the favorites page, opened and removed. */
    @Test
    public void addsListsOpensAndRemovesFavorite() throws Exception {
        // The account is created before signIn so the sign-in has an account to authenticate
        // against.
        server.store.addAccount("bob", "secret2");
        signIn("bob", "secret2");
        server.addFile("bob", "self", "/report.txt", "quarterly".getBytes());

        // A FileEntity with path "/" and a path type, passed as OpenFolder, opens the top folder
        // of that space.
        FileEntity root = new FileEntity();
        root.path = "/";
        root.pathType = "self";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        open.putExtra("OpenFolder", root);
        // The browser is set up but not made visible, so rows are reached through adapter views
        // rather than by touch.
        Activity browser = Robolectric.buildActivity(FileBrowserActivity.class, open).setup().get();
        ListView files = ((com.zalsatec.commonview.RefreshListView) browser.findViewById(R.id.listview_file_list)).getRefreshableView();
        // The adapter can be null before the first load, so it is checked before its count.
        await(() -> files.getAdapter() != null && files.getAdapter().getCount() > 0);
        // Each row is built fresh by getView with no recycled view, and only FileEntity items get
        // a click, so header rows are skipped. Only report.txt exists here, so one more button is
        // clicked.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (files.getAdapter().getItem(i) instanceof FileEntity) {
                files.getAdapter().getView(i, null, files).findViewById(R.id.iv_item_more).performClick();
            }
        }
        // Runs the pending main-thread work so the more menu is shown before its label is looked
        // up.
        idle();
        tapText(browser.findViewById(R.id.more_menu), browser.getString(R.string.menu_collection));
        await(() -> server.favorites("bob").equals(Arrays.asList("/report.txt")));

        // The main screen is built only after the server holds the favorite, so its favorites page
        // can load it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ListView list = favorites(main);
        await(() -> listed(list).equals(Arrays.asList("report.txt")));

        // getChildAt counts from the first visible row while position counts adapter items, hence
        // the subtraction.
        View row = list.getChildAt(position(list, "report.txt") - list.getFirstVisiblePosition());
        tap(list, row);
        // The preview screen is named only by its class name in the intent, and the file travels
        // in box_intent_preview_file.
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals("com.zalreren.previewmudule.Preview_MainActivity", preview.getComponent().getClassName());
        assertEquals("/report.txt", ((FileEntity) preview.getSerializableExtra("box_intent_preview_file")).path);

        // The row's more button starts CommonFileListMoreActivity for a result. The test drives
        // that screen, then passes its result back to main so main can act on the chosen item. The
        // two waits then expect both the server and the list to be empty.
        tap(list, row.findViewById(R.id.iv_item_more));
        Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity menu = Robolectric.buildActivity(CommonFileListMoreActivity.class, more).setup().get();
        tapText(menu.getWindow().getDecorView(), menu.getString(R.string.file_dis_attention));
        shadowOf(main).receiveResult(more, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        await(() -> server.favorites("bob").isEmpty());
        await(() -> listed(list).isEmpty());
    }

    /**
     * Job 13: "Open file location" on an enterprise folder in favorites copies its link; on the next start of the
     * main screen, another account signed in on the device is offered the folder's place, and OK opens the folder.
     */
    @Test
    public void copiedFileLocationIsOfferedToTheNextAccountAndOpensTheFolder() throws Exception {
        server.store.addAccount("bob", "pw");
        server.addFile("alice", "ent", "/Plans/q1.txt", "q1".getBytes());
        signIn("alice", "secret");
        // Adds the folder /Plans to favorites and picks Open file location. The copy-success toast
        // is read against main's strings.
        MainActivity main = favoriteMenu("/Plans", R.string.open_filepath);
        await(() -> main.getString(R.string.text_copy_success).equals(ShadowToast.getTextOfLatestToast()));

        signIn("bob", "pw");
        // The second main screen is not kept. The offer dialog is searched among every shown
        // dialog by its title, rather than taken as the latest dialog, since others may be open.
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        AtomicReference<Dialog> place = new AtomicReference<>();
        await(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                View title = shown.findViewById(R.id.dialog_title);
                if (shown.isShowing() && title instanceof TextView && ((TextView) title).getText().toString().equals(main.getString(R.string.text_open_filepath))) {
                    place.set(shown);
                }
            }
            return place.get() != null;
        });
        // The message shows the folder's name, "Plans", not its full path.
        assertEquals("Plans", ((TextView) place.get().findViewById(R.id.dialog_message)).getText().toString());
        touch(place.get().findViewById(R.id.positiveButton));
        // Other intents can be started first, so intents are taken until one carries
        // location_folder.
        Intent opened = next();
        while (!opened.hasExtra("location_folder")) {
            opened = next();
        }
        assertEquals("/Plans", ((FileEntity) opened.getSerializableExtra("location_folder")).path);
    }

    /**
     * Job 13: "Locked and protected files" on an enterprise folder in favorites lists the two files locked in it;
     * a row opens the locker and the lock's end; on a folder without locks the empty view shows.
     */
    @Test
    public void lockedFilesOfAFavoriteFolderAreListedWithTheLocker() throws Exception {
        server.store.addAccount("bob", "pw");
        // /Plans holds a.txt and open.txt plus sub/b.txt in a subfolder; /Free holds only c.txt.
        for (String path : new String[]{"/Plans/a.txt", "/Plans/open.txt", "/Plans/sub/b.txt", "/Free/c.txt"}) {
            server.addFile("alice", "ent", path, path.getBytes());
        }
        // Both locks are taken by bob, so the locker shown to alice is another account.
        server.lockFile("bob", "ent", "/Plans/a.txt", 3);
        server.lockFile("bob", "ent", "/Plans/sub/b.txt", 3);
        signIn("alice", "secret");
        favoriteMenu("/Plans", R.string.text_operation_special_file);
        Activity locks = Robolectric.buildActivity(OpenSpecialFileActivity.class, next()).setup().visible().get();
        ListView list = (ListView) locks.findViewById(R.id.lv_list);
        // Two rows means a.txt and the subfolder's b.txt are both listed, while the unlocked
        // open.txt is not.
        await(() -> list.getChildCount() == 2);
        assertEquals("a.txt", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("b.txt", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Tapping the second row (b.txt) starts the detail screen, which is built from that next
        // intent.
        touch(list.getChildAt(1));
        Activity detail = Robolectric.buildActivity(OpenSpecialFileDedailActivity.class, next()).setup().visible().get();
        assertEquals("bob", ((TextView) detail.findViewById(R.id.tv_locker)).getText().toString());
        // The lock's end must start with a year-month-day date followed by a space.
        assertTrue(((TextView) detail.findViewById(R.id.tv_locktime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));

        // /Free has no locked file, so the lock list must show its ev_empty view.
        favoriteMenu("/Free", R.string.text_operation_special_file);
        Activity none = Robolectric.buildActivity(OpenSpecialFileActivity.class, next()).setup().visible().get();
        await(() -> none.findViewById(R.id.ev_empty).isShown());
    }

    /**
     * Job 13: favorites stored by version 15 of the database, opened by the app: the upgrade clears a delivery
     * code kept as the text "null" (no link), and keeps a real one.
     */
    @Test
    public void upgradeFromVersion15ClearsDeliveryCodesStoredAsNull() throws Exception {
        // The app's open database is closed and its file deleted, so an old-format file can be
        // written at the same path.
        SQLiteDatabase current = DatabaseManager.getInstance().getDatabase();
        File file = new File(current.getPath());
        current.close();
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The other three tables get one column each; favorite gets the columns the two rows fill.
        old.execSQL("CREATE TABLE task (id TEXT)");
        old.execSQL("CREATE TABLE metadata (_id INTEGER)");
        old.execSQL("CREATE TABLE editdata (_id INTEGER)");
        old.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT, _path TEXT, _rev TEXT, _bytes INTEGER,"
                + " _hash TEXT, _access_mode INTEGER, _uid STRING, _delivery_code TEXT, _is_dir INTEGER, _modified TEXT, _state INTEGER)");
        // a.txt stores the text "null" as its delivery code, and b.txt stores a real code.
        for (String[] row : new String[][]{{"a.txt", "null"}, {"b.txt", "x7Kq"}}) {
            ContentValues values = new ContentValues();
            values.put("_name", row[0]);
            values.put("_path", "/" + row[0]);
            values.put("_uid", "1");
            values.put("_delivery_code", row[1]);
            values.put("_state", 1);
            old.insert("favorite", null, values);
        }
        // The stored version, 15, is what the app's opening code compares against its own version.
        old.setVersion(15);
        old.close();
        SQLiteDatabase upgraded = null;
        try {
            // Getting the database again reopens the file written above.
            upgraded = DatabaseManager.getInstance().getDatabase();
            Map<String, String> codes = new HashMap<>();
            try (Cursor rows = upgraded.query("favorite", new String[]{"_name", "_delivery_code"}, null, null, null, null, null)) {
                while (rows.moveToNext()) {
                    codes.put(rows.getString(0), rows.getString(1));
                }
            }
            // The text "null" has become an empty string, while b.txt's code is kept unchanged.
            assertEquals("", codes.get("a.txt"));
            assertEquals("x7Kq", codes.get("b.txt"));
        } finally {
            if (upgraded != null) {
                upgraded.close();
            }
            SQLiteDatabase.deleteDatabase(file);
        }
    }

    /**
     * Job 13: stored favorites whose lock uid is empty or the text "null" get "0" (not locked) and keep the rest
     * of their row; a favorite link, which has no neid, is left as it is.
     */
    @Test
    public void lockUidsStoredEmptyOrAsNullBecomeZero() throws Exception {
        // Each row holds a name, the stored lock uid, and a neid; a.txt has an empty lock uid and
        // b.txt has the text "null".
        String[][] rows = {{"a.txt", "", "7"}, {"b.txt", "null", "8"}};
        for (String[] row : rows) {
            Favorite favorite = new Favorite();
            favorite.name = row[0];
            favorite.path = "/" + row[0];
            favorite.uid = "1";
            favorite.lock_uid = row[1];
            favorite.neid = Long.parseLong(row[2]);
            favorite.collection = Favorite.COMMON_LIST_COLLECTION;
            favorite.insert();
        }
        // The link has no path and no neid, so it is looked up later by name and uid.
        Favorite link = new Favorite();
        link.name = "plans link";
        link.uid = "1";
        link.recentFileType = Favorite.RECENT_FILE_TYPE_LINK;
        link.collection = Favorite.COMMON_LIST_COLLECTION;
        link.insert();

        // The upgrade step is called directly on the rows inserted above, with no database file
        // rebuilt.
        Favorite.upgradeVersion17();
        for (String[] row : rows) {
            // Each favorite is looked up by path, neid and uid to check that its lock uid became
            // "0" and its name and collection stayed.
            Favorite stored = Favorite.select("/" + row[0], "", Long.parseLong(row[2]), "1");
            assertEquals("0", stored.lock_uid);
            assertEquals(row[0], stored.name);
            assertEquals(Favorite.COMMON_LIST_COLLECTION, stored.collection);
        }
        assertEquals(Favorite.RECENT_FILE_TYPE_LINK, Favorite.select("plans link", "1").recentFileType);
    }

    /**
     * Adds the enterprise file or folder to favorites (as its menu does), then on the favorites page taps its
     * more button and the menu's item with the label; gives the main screen, which has the menu's answer.
     */
    private MainActivity favoriteMenu(String path, int label) throws Exception {
        // The callback's status code is kept in an AtomicInteger so the await loop reads its
        // latest value.
        AtomicInteger added = new AtomicInteger();
        RequestEngine.execute(new PrivateCollectionFileTask(metadata("ent", path), 1, "", (code, json) -> added.set(code)));
        await(() -> added.get() == 200);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ListView list = favorites(main);
        // The list shows only the last path segment; for "/Plans" that is "Plans".
        String name = path.substring(path.lastIndexOf('/') + 1);
        await(() -> listed(list).contains(name));
        tap(list, list.getChildAt(position(list, name) - list.getFirstVisiblePosition()).findViewById(R.id.iv_item_more));
        Intent more = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity menu = Robolectric.buildActivity(CommonFileListMoreActivity.class, more).setup().visible().get();
        // The menu item is found by its label within the more screen's whole window.
        touch(menuItem(menu.getWindow().getDecorView(), label));
        shadowOf(main).receiveResult(more, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        // Main is returned because it holds the menu's result, so callers check toasts, dialogs
        // and started intents against it.
        return main;
    }

    /** Opens the main screen's favorites page and gives its list. */
    private static ListView favorites(MainActivity main) {
        // Switches to the favorites section and then taps its button. The page is found among the
        // current fragment's child fragments; if none matches, page stays null and the next line
        // throws.
        main.switchFragment(R.id.normal_menu_collection);
        idle();
        main.findViewById(R.id.rb_collection).performClick();
        PrivateCollectFragment page = null;
        for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof PrivateCollectFragment) {
                page = (PrivateCollectFragment) f;
            }
        }
        // Reads the page's list field directly instead of searching the view tree.
        return page.mRefreshListView.getRefreshableView();
    }

    /** A touch down and up, dispatched to the list, at the centre of the shown view in it, as a user taps. */
    private static void tap(ListView list, View view) {
        // A view that is hidden or has zero size would not receive the tap, so this is asserted
        // first.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2], origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Coordinates are relative to the list: the view's window position minus the list's, plus
        // half the view's size. For example, a view at (0, 300) sized 1080×120 in a list at (0,
        // 200) gives x=540 and y=160.
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up land at the same point 50 ms apart, so the list handles a tap and not a move
        // or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static List<String> listed(ListView list) {
        idle();
        List<String> names = new ArrayList<>();
        // The adapter is checked on each pass because it may not be set before the first load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Favorite) {
                names.add(((Favorite) item).name);
            }
        }
        return names;
    }

    /**
     * The index counts every adapter item, headers included, so it matches the list's own
     * positions. An absent name fails the test instead of returning -1.
     */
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
