package com.zalsatec.controller.fragment;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.idle;
import static com.zalsatec.StubServerSession.menuItem;
import static com.zalsatec.StubServerSession.metadata;
import static com.zalsatec.StubServerSession.signIn;
import static com.zalsatec.StubServerSession.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.controller.activity.FileBrowserActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.activity.MoveOrCopyPositionActivity;
import com.zalsatec.controller.activity.SortSettingsActivity;
import com.zalsatec.professionnetwork.request2.PrivateCollectionFileTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Main;

/**
 * The folder list of a space, driven through its screen (FileBrowserActivity) against the server
 * stand-in, after a sign-in made through the network classes as the sign-in screen makes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class FileBrowserFragmentTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;
    private Activity activity;
    private FileBrowserFragment browser;

    /** Job 5: a folder lists what the server holds; breadcrumbs and back walk the levels; sort reorders. */
    @Test
    public void opensFoldersWithBreadcrumbsBackAndSort() throws Exception {
        signIn("alice", "secret");
        server.addFile("alice", "self", "/docs/report.txt", "quarterly".getBytes());
        server.addFile("alice", "self", "/alpha/a.txt", "a".getBytes());
        open("self");
        assertEquals(names("alpha", "docs"), listed());

        openItem("docs");
        await(() -> listed().equals(names("report.txt")));
        assertEquals(names(PreferenceStore.getInstance().getSelfSpaceName(activity), " > docs"), crumbs());
        activity.onBackPressed();
        await(() -> listed().equals(names("alpha", "docs")));
        openItem("docs");
        await(() -> listed().equals(names("report.txt")));
        click(((ViewGroup) browser.getView().findViewById(R.id.breadcrumbs)).getChildAt(0));
        await(() -> listed().equals(names("alpha", "docs")));

        browser.showSort(null);
        Intent sort = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity sortScreen = Robolectric.buildActivity(SortSettingsActivity.class, sort).setup().get();
        sortScreen.findViewById(R.id.desc_name).performClick();
        assertTrue(sortScreen.isFinishing());
        shadowOf(activity).receiveResult(sort, shadowOf(sortScreen).getResultCode(), shadowOf(sortScreen).getResultIntent());
        await(() -> listed().equals(names("docs", "alpha")));

        // an upload finishing, reported on the transfer service's thread, shows in the list
        server.addFile("alice", "self", "/beta.txt", "b".getBytes());
        TaskInfo upload = new TaskInfo();
        upload.direction = "U";
        upload.path_type = "self";
        upload.length = upload.position = 1;
        Thread service = new Thread(() -> browser.onStateChanged(upload));
        service.start();
        service.join();
        await(() -> listed().contains("beta.txt"));

        // the shared space lists what another account shared with this one
        server.store.addAccount("bob", "secret2");
        server.addFile("bob", "self", "/plan.txt", "p".getBytes());
        server.share("bob", "self", "/plan.txt", "alice", "previewer");
        open("share_in");
        assertEquals(names("plan.txt"), listed());
    }

    /**
     * Job 6: a new user creates a folder from the main screen's "+" menu (an empty name is refused),
     * renames it, moves and copies a file in, then deletes two files selected in manage mode.
     */
    @Test
    public void newUserCreatesRenamesMovesCopiesAndDeletes() throws Exception {
        server.store.addAccount("bob", "secret2");
        signIn("bob", "secret2");
        server.addFile("bob", "self", "/a.txt", "alpha".getBytes());
        server.addFile("bob", "self", "/b.txt", "beta".getBytes());
        server.addFile("bob", "self", "/c.txt", "gamma".getBytes());
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        click(activity.findViewById(R.id.tab_files));
        ((TabLayout) activity.findViewById(R.id.tablayout_file)).getTabAt(1).select();
        FileFragment files = (FileFragment) ((MainActivity) activity).getCurrentFragment();
        browser = files.getCurrentBrowserFragment();
        await(() -> listed().size() == 3);

        newFolder();
        confirm("");
        assertEquals(activity.getString(R.string.edit_dir_null),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        newFolder();
        confirm("work");
        await(() -> listed().contains("work"));
        assertEquals(names("work", "a.txt", "b.txt", "c.txt"), server.list("bob", "self", "/"));
        // a name in use: the server says so and the name dialog opens again
        newFolder();
        Dialog named = ShadowDialog.getLatestDialog();
        confirm("work");
        await(() -> ShadowDialog.getLatestDialog() != named && ShadowDialog.getLatestDialog().findViewById(R.id.folder_name) != null);
        ShadowDialog.getLatestDialog().dismiss();

        menu("work", R.string.define_privilege_rename);
        confirm("projects");
        await(() -> listed().contains("projects"));
        assertEquals(names("projects", "a.txt", "b.txt", "c.txt"), server.list("bob", "self", "/"));

        menu("a.txt", R.string.define_privilege_move);
        chooseTarget("projects");
        await(() -> !listed().contains("a.txt"));
        Object copied = list().getAdapter().getItem(position("b.txt"));
        menu("b.txt", R.string.define_privilege_copy);
        chooseTarget("projects");
        // the list reloads after the copy: its rows are new entries, and a selection starts after it
        await(() -> list().getAdapter().getItem(position("b.txt")) != copied);
        assertEquals(names("projects", "b.txt", "c.txt"), listed());
        assertEquals(names("a.txt", "b.txt"), server.list("bob", "self", "/projects"));

        // manage mode (the header's button), two rows selected, the selection bar's More, Delete
        click(files.getView().findViewById(R.id.header_long_click));
        openItem("b.txt");
        openItem("c.txt");
        Dialog before = ShadowDialog.getLatestDialog();
        click(browser.getView().findViewById(R.id.folder_show_bottom_more));
        click(menuItem(browser.getView().findViewById(R.id.more_menu), R.string.define_privilege_delete));
        await(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        await(() -> listed().equals(names("projects")));
        assertEquals(names("projects"), server.list("bob", "self", "/"));
    }

    /**
     * The move/copy chooser built again two folders deep (as Android does after a configuration
     * change) goes back one folder, and built again there, confirms that folder.
     */
    @Test
    public void chooserBuiltAgainInAFolderGoesBackAndConfirmsThatFolder() throws Exception {
        signIn("alice", "secret");
        server.addFile("alice", "self", "/a.txt", "a".getBytes());
        server.addFile("alice", "self", "/projects/2024/plan.txt", "p".getBytes());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MoveOrCopyPositionActivity.class);
        start.putExtra("isMove", true);
        start.putExtra("com.zalsatec.intent.extra.PATH_TYPE", "self");
        start.putExtra("com.zalsatec.intent.extra.MOVE_COPY_SOURCE_FILE", metadata("self", "/"));
        start.putExtra("com.zalsatec.intent.extra.MOVE_COPY_OPERATION_FILE", metadata("self", "/a.txt"));
        ActivityController<MoveOrCopyPositionActivity> chooser = Robolectric.buildActivity(MoveOrCopyPositionActivity.class, start).setup();
        pick(chooser.get(), "projects");
        pick(chooser.get(), "2024");

        chooser.recreate();
        chooser.get().onBackPressed();
        idle();
        chooser.recreate();
        chooser.get().findViewById(R.id.sure).performClick();
        FileEntity target = (FileEntity) shadowOf(chooser.get()).getResultIntent()
                .getSerializableExtra("com.zalsatec.intent.extra.MOVE_COPY_DESTINATION");
        assertEquals("/projects", target.path);
    }

    /** Job 6: renaming an enterprise file another account locked shows the lock dialog with the locker; the name stays. */
    @Test
    public void renameOfAFileLockedByAnotherShowsTheLocker() throws Exception {
        server.store.addAccount("bob", "secret2");
        server.addFile("alice", "ent", "/Plans/plan.txt", "p".getBytes());
        server.lockFile("bob", "ent", "/Plans/plan.txt", 3);
        signIn("alice", "secret");
        open("ent");
        openItem("Plans");
        await(() -> listed().equals(names("plan.txt")));
        menu("plan.txt", R.string.define_privilege_rename);
        confirm("draft.txt");
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.user_name) != null);
        assertEquals(activity.getString(R.string.text_specialfile_username, "bob"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.user_name)).getText().toString());
        assertEquals(names("plan.txt"), server.list("alice", "ent", "/Plans"));
    }

    /**
     * Manage mode on a list longer than the screen: its first and last rows are selected by touch,
     * and the selection bar's Favorite bookmarks both on the server. A file another account locked
     * shows the lock badge.
     */
    @Test
    public void favoritesTheFirstAndLastRowsOfALongList() throws Exception {
        signIn("alice", "secret");
        for (int i = 10; i < 30; i++) {
            server.addFile("alice", "ent", "/f" + i + ".txt", "x".getBytes());
        }
        server.store.addAccount("bob", "secret2");
        server.lockFile("bob", "ent", "/f10.txt", 3);
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        touch(activity.findViewById(R.id.tab_files));
        FileFragment files = (FileFragment) ((MainActivity) activity).getCurrentFragment();
        browser = files.getCurrentBrowserFragment();
        await(() -> listed().size() == 20);
        List<String> names = listed();
        // the file another account locked shows the lock badge in its row
        View lock = list().getChildAt(position("f10.txt") - list().getFirstVisiblePosition()).findViewById(R.id.icon_lock);
        assertTrue(lock.isShown() && lock.getWidth() > 0);
        touch(files.getView().findViewById(R.id.header_long_click));
        openItem(names.get(0));
        openItem(names.get(19));
        touch(browser.getView().findViewById(R.id.folder_show_bottom_collection));
        await(() -> server.favorites("alice").size() == 2);
        assertTrue(server.favorites("alice").containsAll(names("/" + names.get(0), "/" + names.get(19))));
    }

    /**
     * Job 13: the selection bar's Favorite on a file the server refuses (already in favorites) shows the
     * server's answer and no success.
     */
    @Test
    public void favoriteRefusedByTheServerShowsNoSuccess() throws Exception {
        signIn("alice", "secret");
        server.addFile("alice", "ent", "/a.txt", "a".getBytes());
        AtomicInteger added = new AtomicInteger();
        RequestEngine.execute(new PrivateCollectionFileTask(metadata("ent", "/a.txt"), 1, "", (code, json) -> added.set(code)));
        await(() -> added.get() == 200);
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        touch(activity.findViewById(R.id.tab_files));
        FileFragment files = (FileFragment) ((MainActivity) activity).getCurrentFragment();
        browser = files.getCurrentBrowserFragment();
        await(() -> listed().contains("a.txt"));
        touch(files.getView().findViewById(R.id.header_long_click));
        openItem("a.txt");
        touch(browser.getView().findViewById(R.id.folder_show_bottom_collection));
        await(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.file_collect_success)));
        await(() -> ShadowToast.showedToast("The file is already in favorites"));
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.file_collect_success)));
    }

    /** Taps the "+" of the main screen's bottom bar, then the new-folder item of its menu. */
    private void newFolder() {
        click(activity.findViewById(R.id.iv_plus));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_folder));
    }

    private void open(String space) throws InterruptedException {
        FileEntity root = new FileEntity();
        root.path = "/";
        root.pathType = space;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        intent.putExtra("OpenFolder", root);
        activity = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().visible().get();
        browser = (FileBrowserFragment) ((FileBrowserActivity) activity).getSupportFragmentManager().getFragments().get(0);
        await(() -> !listed().isEmpty());
    }

    /** Taps the "more" button of the file's row and the item with the given label on the list's menu. */
    private void menu(String name, int label) {
        ListView list = list();
        click(list.getChildAt(position(name) - list.getFirstVisiblePosition()).findViewById(R.id.iv_item_more));
        click(menuItem(browser.getView().findViewById(R.id.more_menu), label));
    }

    /** Picks the folder on the move/copy screen the browser started, confirms, and hands the result back. */
    private void chooseTarget(String folder) throws InterruptedException {
        Intent start = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(MoveOrCopyPositionActivity.class, start).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.chose_position_listview);
        await(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (folder.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                shadowOf(list).performItemClick(i);
            }
        }
        chooser.findViewById(R.id.sure).performClick();
        shadowOf(activity).receiveResult(start, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Opens the folder in the list the move/copy screen shows, once it lists it. */
    private static void pick(Activity chooser, String folder) throws InterruptedException {
        ListView list = (ListView) chooser.findViewById(R.id.chose_position_listview);
        await(() -> names(list).contains(folder));
        shadowOf(list).performItemClick(names(list).indexOf(folder));
        idle();
    }

    /** The names the move/copy screen's list shows (its adapter gives no items). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Types the name into the open name dialog and presses OK. */
    private static void confirm(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_name)).setText(name);
        click(dialog.findViewById(R.id.positiveButton));
    }

    private ListView list() {
        return ((RefreshListView) browser.getView().findViewById(R.id.listview_file_list)).getRefreshableView();
    }

    private List<String> listed() {
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            Object item = list().getAdapter().getItem(i);
            if (item instanceof FileEntity) {
                names.add(((FileEntity) item).name);
            }
        }
        return names;
    }

    private int position(String name) {
        int position = listed().indexOf(name);
        assertTrue(name + " not listed", position >= 0);
        return position + list().getHeaderViewsCount();
    }

    /** Scrolls the file's row into the list and taps it as a user does (StubServerSession.touch). */
    private void openItem(String name) {
        list().setSelection(position(name));
        idle();
        touch(list().getChildAt(position(name) - list().getFirstVisiblePosition()));
    }

    private List<String> crumbs() {
        ViewGroup crumbs = (ViewGroup) browser.getView().findViewById(R.id.breadcrumbs);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            texts.add(((TextView) crumbs.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static List<String> names(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }
}
