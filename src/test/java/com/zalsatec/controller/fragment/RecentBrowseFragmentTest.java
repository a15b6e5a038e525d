package com.zalsatec.controller.fragment;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.metadata;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.RecentFile;
import com.zalsatec.basemodel.FavoriteCreator;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.model.sync.FavoriteSyncTask;
import com.zalsatec.model.task.FavoriteTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.task.recent.GetRecentListTask;
import com.zalsatec.view.TabBar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Main;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class RecentBrowseFragmentTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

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

        ListAdapter list = recentList().getAdapter();
        await(() -> names(list).size() == 3);
        assertEquals(Arrays.asList("a.txt", "c.txt", "b.txt"), names(list));
    }

    /**
     * The main screen built again from its saved state (as Android does after it ended the process)
     * lists the opened files on its recent page, and not on pages kept from the screen before.
     */
    @Test
    public void restoredMainScreenListsOpenedFiles() throws Exception {
        server.addFile("alice", "self", "/a.txt", "a".getBytes());
        signIn("alice", "secret");
        opened("a.txt");
        Bundle state = new Bundle();
        Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(state);

        ListView list = recentList(Robolectric.buildActivity(MainActivity.class).setup(state).get());
        await(() -> names(list.getAdapter()).equals(Arrays.asList("a.txt")));
    }

    /** Job 19: a file row drawn in the view an image row used before shows its icon and details. */
    @Test
    public void fileRowInAViewAnImageRowUsedShowsItsIconAndDetails() throws Exception {
        server.addFile("alice", "self", "/a.txt", "a".getBytes());
        server.addFile("alice", "self", "/p.png", "p".getBytes());
        signIn("alice", "secret");
        opened("a.txt");
        opened("p.png");

        ListView list = recentList();
        await(() -> names(list.getAdapter()).equals(Arrays.asList("p.png", "a.txt")));
        int image = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(image + 1, list.getAdapter().getView(image, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.type).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.file_info).getVisibility());
        assertFalse(((TextView) row.findViewById(R.id.file_info)).getText().toString().isEmpty());
    }

    /**
     * Job 19: the sync of the recent files goes on to the second file when the reply to the first comes
     * after the sync thread saw the request outstanding and before it waits.
     */
    @Test
    public void favoritesSyncGoesOnWhenTheReplyComesBeforeItWaits() throws Exception {
        List<Favorite> files = recentFiles();
        List<Favorite> sent = new CopyOnWriteArrayList<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        FavoriteSyncTask sync = new FavoriteSyncTask() {
            @Override
            public ArrayList<Favorite> getFavorite() {
                thread.set(Thread.currentThread());
                return new ArrayList<>(files);
            }

            @Override
            public void doExecute(Favorite item) {
                sent.add(item);
                super.doExecute(item);
            }
        };
        replyBeforeWait(sync, FavoriteSyncTask.class, sync::execute, thread);
        await(() -> sent.size() == 2);
        sync.shutdown();
    }

    /** The same for the favorites task. */
    @Test
    public void favoriteTaskGoesOnWhenTheReplyComesBeforeItWaits() throws Exception {
        List<Favorite> files = recentFiles();
        List<Favorite> sent = new CopyOnWriteArrayList<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        FavoriteTask sync = new FavoriteTask() {
            @Override
            public ArrayList<Favorite> getFavorite() {
                thread.set(Thread.currentThread());
                return new ArrayList<>(files);
            }

            @Override
            public void doExecute(Favorite item) {
                sent.add(item);
                super.doExecute(item);
            }
        };
        replyBeforeWait(sync, FavoriteTask.class, sync::execute, thread);
        await(() -> sent.size() == 2);
        sync.shutdown();
    }

    private List<Favorite> recentFiles() throws Exception {
        server.addFile("alice", "self", "/a.txt", "a".getBytes());
        server.addFile("alice", "self", "/b.txt", "b".getBytes());
        signIn("alice", "secret");
        return Arrays.asList(Favorite.fromFileEntity(metadata("self", "/a.txt")), Favorite.fromFileEntity(metadata("self", "/b.txt")));
    }

    /**
     * Starts the sync while holding the lock of its busy flag, until the sync thread stands at that lock
     * and the reply to the first file (run on this, the main thread) has cleared the flag.
     */
    private static void replyBeforeWait(Object task, Class<?> type, Runnable start, AtomicReference<Thread> thread) throws Exception {
        Field field = type.getDeclaredField("running");
        field.setAccessible(true);
        AtomicBoolean running = (AtomicBoolean) field.get(task);
        synchronized (running) {
            start.run();
            await(() -> thread.get() != null && thread.get().getState() == Thread.State.BLOCKED && !running.get());
        }
    }

    /** The list of the main screen's recent page. */
    private static ListView recentList() {
        return recentList(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The list of the recent page of the given main screen, its common tab selected. */
    private static ListView recentList(MainActivity main) {
        ((TabBar) main.findViewById(R.id.bottom_bar)).selectTab(101);
        Fragment recent = null;
        for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof RecentBrowseFragment) {
                recent = f;
            }
        }
        return ((RefreshListView) recent.getView().findViewById(R.id.message_listview)).getRefreshableView();
    }

    /** An image group that comes without its sub-content array (an emptied group) is read as a group with no images. */
    @Test
    public void imageGroupWithoutSubContentIsReadAsEmpty() throws Exception {
        RecentFile group = RecentFile.fromJson(new JSONObject().put("path", "/a.png").put("path_type", "self")
                .put("fileType", RecentFile.RECENT_FILE_TYPE_IMAGE).put("count", 0), RuntimeEnvironment.getApplication());
        assertTrue(group.isImage());
        assertEquals(0, group.getImageList().size());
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
        String path = "/" + name;
        FavoriteCreator.addRecentBrowsedFile(metadata("self", path));
        for (int i = 0; i < 100; i++) {
            AtomicReference<JSONObject> recent = new AtomicReference<>();
            RequestEngine.execute(new GetRecentListTask((code, data) -> recent.set(data)));
            await(() -> recent.get() != null);
            JSONObject first = recent.get().optJSONArray("content").optJSONObject(0);
            if (first != null && path.equals(first.optString("path"))) {
                return;
            }
        }
        throw new AssertionError(name + " was not recorded");
    }
}
