/*
 * Checks that images viewed together form one recent entry, that its screen lists them all, and
 * that select all followed by Favorite adds them. The files are put on the stub server and then
 * read back through the app's own list task. `FavoriteCreator` records them as the photo viewer
 * would, and `latestEntry` polls the recent list until the server has the entry. `open` starts the
 * entry's screen with the same extras the recent list passes, and each check waits on the screen's
 * grid or on the server's favorites.
 */
package com.zalsatec.controller.activity;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.signIn;
import static com.zalsatec.StubServerSession.touch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.basemodel.FavoriteCreator;
import com.zalsatec.baseview.adapter.MediaAdapter;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.professionnetwork.task.recent.GetRecentListTask;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Main;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class RecentImageAcivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

    /** Job 19: the images viewed together are one recent entry, and its screen lists every one of them. */
    @Test
    public void recentImageEntryListsTheImagesViewedTogether() throws Exception {
        // Six images, so the entry's count and the grid's size can both be checked against 6.
        for (String name : Arrays.asList("p0.jpg", "p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg", "p5.jpg")) {
            server.addFile("alice", "self", "/photos/" + name, name.getBytes());
        }
        signIn("alice", "secret");
        FileEntity folder = new FileEntity();
        folder.path = "/photos";
        folder.pathType = "self";
        AtomicReference<List<FileEntity>> photos = new AtomicReference<>();
        // Reads the folder through the app's task, so the recorded entities carry the fields the
        // server gives.
        RequestEngine.execute(new MetadataListTask(folder, 0, 50, 0, "", "", false, (code, items) -> photos.set(items)));
        await(() -> photos.get() != null);
        List<FileEntity> images = new ArrayList<>();
        for (FileEntity f : photos.get()) {
            // Only files are recorded; any folder in the listing is skipped.
            if (!f.isDir) {
                images.add(f);
            }
        }
        // what the photo viewer records when it closes
        FavoriteCreator.addRecentBrowsedImageFiles(images);
        JSONObject entry = latestEntry();
        // The entry's fileType and count come from what the server stored for this recording.
        assertEquals(4, entry.optInt("fileType"));
        assertEquals(6, entry.optInt("count"));

        RecentImageAcivity screen = open(entry);
        GridView grid = (GridView) screen.findViewById(R.id.gridView1);
        // The grid fills asynchronously, so the test waits until all six cells are there.
        await(() -> grid.getAdapter().getCount() == 6);
        List<String> viewed = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            viewed.add(images.get(i).path);
            // Each cell's tag holds a Favorite; comparing paths in order checks both the members
            // and their order.
            shown.add(((Favorite) ((MediaAdapter.MediaFile) grid.getAdapter().getItem(i)).getTag()).path);
        }
        assertEquals(viewed, shown);
    }

    /** Job 19: with the one image of an entry picked by select all, the Favorite button adds it to favorites. */
    @Test
    public void selectAllOfOneImageThenFavoriteAddsIt() throws Exception {
        server.addFile("alice", "self", "/photos/p0.jpg", "p0".getBytes());
        signIn("alice", "secret");
        FileEntity image = StubServerSession.metadata("self", "/photos/p0.jpg");
        FavoriteCreator.addRecentBrowsedImageFiles(Arrays.asList(image));
        RecentImageAcivity screen = open(latestEntry());
        GridView grid = (GridView) screen.findViewById(R.id.gridView1);
        await(() -> grid.getAdapter().getCount() == 1);
        // Select mode has to be turned on before select all takes effect.
        touch(screen.findViewById(R.id.tv_select_mode));
        touch(screen.findViewById(R.id.tv_select_all));
        touch(screen.findViewById(R.id.photo_file_collection));
        // The favorite is added by a server call, so the test polls the server's list for alice.
        await(() -> server.favorites("alice").equals(Arrays.asList("/photos/p0.jpg")));
    }

    /** The newest recent entry as the server lists it, once the recording has reached it. */
    private static JSONObject latestEntry() throws InterruptedException {
        JSONObject entry = null;
        // The recording reaches the server asynchronously, so the list is fetched up to 100 times
        // until its first element exists. Each try waits for its own callback, and null is
        // returned if no entry ever shows.
        for (int i = 0; i < 100 && entry == null; i++) {
            AtomicReference<JSONObject> recent = new AtomicReference<>();
            RequestEngine.execute(new GetRecentListTask((code, data) -> recent.set(data)));
            await(() -> recent.get() != null);
            // The first element of "content" is the newest entry.
            entry = recent.get().optJSONArray("content").optJSONObject(0);
        }
        return entry;
    }

    /** Opens a recent entry's images as the recent list does. */
    private static RecentImageAcivity open(JSONObject entry) {
        // The entry's recent_createtime is passed as the screen's access_time.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecentImageAcivity.class)
                .putExtra("recent_id", entry.optLong("recent_id"))
                .putExtra("access_time", entry.optString("recent_createtime"));
        return Robolectric.buildActivity(RecentImageAcivity.class, open).setup().get();
    }
}
