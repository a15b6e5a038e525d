/*
 * Robolectric tests drive the upload screens end to end: each builds an activity with the intent
 * extras it reads, taps its views, and then checks either the screen's state or, through
 * awaitUploaded, that a file with the local file's MD5 reached the expected folder on the server.
 * The TransferHost rule holds that server for every test, and its static helpers create and list
 * folders, pick rows and call frames() between polls. Two ContentProvider subclasses registered
 * under the "media" authority answer the media queries. A test feeds them through static fields,
 * which it must set before it registers the provider. Local files come from write(), whose content
 * depends only on the size, so each run compares against the same hash.
 */
package com.zalsatec.uploadmodule.controller.activity;

import static com.zalsatec.transmission.internal.TransferHost.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.baselibrary.model.trans.PartInfo;
import com.zalsatec.transmission.internal.TransferHost;
import com.zalsatec.uploadmodule.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The upload screens against the server stand-in: files picked in a phone folder and a photo picked
 * in the gallery go into the chosen folder; a file shared from another app goes into the chosen space.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class UploadScreensTest {
    @Rule
    public final TransferHost host = new TransferHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store: the photos it indexed. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * The field is static because Robolectric.setupContentProvider constructs the provider
         * itself. The test therefore sets the path here before registering the provider, not
         * after.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor answers a single row whatever the uri, selection or arguments are. For
            // projection {_id, _data, media_type} the row is {1, the photo path,
            // MEDIA_TYPE_IMAGE}, and every column other than DATA and MEDIA_TYPE gets 1.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Files.FileColumns.DATA:
                        row[i] = photo;
                        break;
                    case MediaStore.Files.FileColumns.MEDIA_TYPE:
                        row[i] = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                        break;
                    default:
                        row[i] = 1;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * getType, insert, delete and update change nothing and answer null or 0, so the photo
         * list can only come from query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's media store with videos; its first list is slow and holds at its second row until let go. */
    public static class SlowVideoStore extends MediaStoreStandIn {
        /**
         * These are the video paths in row order. The list is read at each query, so a path added
         * later shows only in later cursors.
         */
        static final List<String> videos = new ArrayList<>();
        /**
         * Set fresh by the test before registration. Once countDown runs, every later await
         * returns at once.
         */
        static CountDownLatch letGo;
        /**
         * Resetting this to 0 makes the next query the slow one.
         */
        static int queries;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The post-increment means that only the call that sees 0 is slow. For example, the
            // first query reads 0 and sets 1, and each later query reads 1 or more and gets an
            // ordinary cursor.
            final boolean slow = queries++ == 0;
            MatrixCursor cursor = new MatrixCursor(projection) {
                // The getString override blocks each read of the second row (position 1) of the
                // slow cursor until letGo is released or 10 seconds pass. The await's result is
                // ignored, so after the timeout the read goes on with the real value.
                @Override
                public String getString(int column) {
                    try {
                        if (slow && getPosition() == 1) {
                            letGo.await(10, TimeUnit.SECONDS);
                        }
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored so the reading thread can still see it,
                        // and the value is returned anyway.
                        Thread.currentThread().interrupt();
                    }
                    return super.getString(column);
                }
            };
            // The cursor is filled from the list as it stands now. A video added after this call
            // is missing from this cursor even while it is still being read.
            for (String video : videos) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Files.FileColumns.DATA:
                            row[i] = video;
                            break;
                        case MediaStore.Files.FileColumns.MEDIA_TYPE:
                            row[i] = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                            break;
                        default:
                            row[i] = 1;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /**
     * Each call writes size pseudo-random bytes seeded with size, replacing any file of that name.
     * For example, write(dir, "small.txt", 1000) always yields the same 1000 bytes from
     * Random(1000). The result of mkdirs is ignored, so if the folder cannot be made the failure
     * comes from Files.write.
     */
    private static File write(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Another app shares the file into this one, and the user picks personal files: the next screen's intent. */
    private Intent shareIntoPersonalFiles(File shared) {
        // The intent carries the file as a file Uri in EXTRA_STREAM with a text type, as a share
        // from another app would.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, SendUploadBoxActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        Activity spaces = Robolectric.buildActivity(SendUploadBoxActivity.class, send).setup().get();
        spaces.findViewById(R.id.chose_personalfile).performClick();
        // Robolectric's shadow records the activity the click started. The SendUploadBoxActivity
        // instance itself is not used after this.
        return shadowOf(spaces).getNextStartedActivity();
    }

    /** Waits until the folder on the server holds the file with the local file's content. */
    private static void awaitUploaded(FileEntity folder, File local) throws Exception {
        // The local hash is computed once. Each round lists the folder by name and returns as soon
        // as an entry has that hash, so a same-named file with other content keeps the loop going.
        // After 300 misses the loop gives up with an AssertionError naming the file.
        String hash = TransferHost.md5(local);
        for (int i = 0; i < 300; i++) {
            FileEntity remote = TransferHost.list(folder).get(local.getName());
            if (remote != null && hash.equals(remote.hash)) {
                return;
            }
            frames();
        }
        throw new AssertionError(local.getName() + " not uploaded");
    }

    @Test
    public void pickedFilesAndPhotoUploadIntoTheChosenFolder() throws Exception {
        FileEntity docs = TransferHost.folder("docs");
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        // The file is 5 * 1024 * 1024 + 3 = 5,242,883 bytes.
        File big = write(downloads, "big.bin", 5 * 1024 * 1024 + 3);
        File small = write(downloads, "small.txt", 1000);

        // Both names must already exist on disk when this is called, which is why they are written
        // first.
        TransferHost.pickAndUpload(docs, "big.bin", "small.txt");
        awaitUploaded(docs, big);
        awaitUploaded(docs, small);
        // The test expects exactly two PartInfo rows stored under the big file's local path for
        // the current user.
        assertEquals(2, PartInfo.selectAll(big.getPath(), ContextBase.userId).size());

        File photo = write(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg", 4000);
        // The path is set before setupContentProvider on the next line, because the provider reads
        // the static field when it is queried.
        MediaStoreStandIn.photo = photo.getPath();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // The extras tell the gallery screen the target folder by path, path type, neid and the
        // whole entity.
        Intent photos = new Intent(app, MediaFileUploadActivity.class)
                .putExtra("remote_url", docs.path)
                .putExtra("path_type", docs.pathType)
                .putExtra("currentDir_neid", docs.neid)
                .putExtra("box_intent_fileentity", docs);
        Activity gallery = Robolectric.buildActivity(MediaFileUploadActivity.class, photos).setup().get();
        frames();
        RecyclerView grid = gallery.findViewById(R.id.rv_all_pic_list);
        View checkBox = null;
        // The loop polls up to 100 rounds until the grid's second child (index 1) exists and holds
        // a check box. A missing cell or a missing check box both keep it looping.
        for (int i = 0; i < 100 && checkBox == null; i++) {
            frames();
            View cell = grid.getChildAt(1);
            checkBox = cell == null ? null : cell.findViewById(R.id.checkBox);
        }
        assertNotNull("photo not shown", checkBox);
        checkBox.performClick();
        // The confirm button is tapped after the check box, so the upload runs with that one photo
        // selected.
        gallery.findViewById(R.id.sure).performClick();
        awaitUploaded(docs, photo);
    }

    /** A video is recorded while the video picker still lists the others: each video is listed once. */
    @Test
    public void videoPickerListsEachVideoOnceWhenTheMediaStoreChangesDuringTheListing() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The static list, latch and counter are reset here, so a value left from an earlier test
        // cannot change which query is slow.
        SlowVideoStore.videos.clear();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            SlowVideoStore.videos.add(write(movies, name, 100).getPath());
        }
        SlowVideoStore.letGo = new CountDownLatch(1);
        SlowVideoStore.queries = 0;
        Robolectric.setupContentProvider(SlowVideoStore.class, "media");
        Intent pick = new Intent(app, MediaVideoSelectActivity.class).putExtra("box_intent_fileentity", TransferHost.root());
        Activity picker = Robolectric.buildActivity(MediaVideoSelectActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gridView1);
        // The grid fills row by row and the first cursor blocks at its second row, so the count
        // settles at 1, as the assertion below requires.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            frames();
        }
        // the first listing holds at its second video
        assertEquals(1, grid.getAdapter().getCount());

        SlowVideoStore.videos.add(write(movies, "d.mp4", 100).getPath());
        // Observers registered for media URIs get a change notice, while the first cursor is still
        // blocked.
        app.getContentResolver().notifyChange(Uri.parse("content://media/external/"), null);
        // the new list comes and is listed afresh, then the first listing goes on
        for (int i = 0; i < 100 && grid.getAdapter().getCount() != 0; i++) {
            // A count of 0 is taken as the sign that the picker cleared its list for the new
            // query.
            frames();
        }
        // This releases the blocked read. The first listing can now go on, with a, b and c.
        SlowVideoStore.letGo.countDown();
        // The loop waits up to 100 rounds for the four videos a, b, c and d.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() < 4; i++) {
            frames();
        }
        // Ten more rounds give a late addition from the first listing time to show. Adding its
        // three rows again would push the count above 4.
        for (int i = 0; i < 10; i++) {
            frames();
        }
        assertEquals(4, grid.getAdapter().getCount());
    }

    /** A file picked in a phone folder, then a subfolder opened and left: the folder is listed afresh and nothing stays picked. */
    @Test
    public void backFromASubfolderLeavesNoFilePicked() throws Exception {
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        // picked.txt is the file to select, and the empty sub folder is the folder to open.
        write(downloads, "picked.txt", 100);
        new File(downloads, "sub").mkdirs();
        Intent files = new Intent(app, ChoseUploadPositionActivity.class)
                .putExtra("mount_point", Environment.getExternalStorageDirectory().getPath())
                .putExtra("box_intent_fileentity", TransferHost.root());
        Activity picker = Robolectric.buildActivity(ChoseUploadPositionActivity.class, files).setup().get();
        frames();
        ((RecyclerView) picker.findViewById(R.id.recycler_classify)).getChildAt(3).performClick();
        frames();
        // tapRow picks the row by its text. The file is selected first, and then the subfolder is
        // opened with the selection still standing.
        TransferHost.tapRow(picker.findViewById(R.id.chose_upload_listview), "picked.txt");
        TransferHost.tapRow(picker.findViewById(R.id.chose_upload_listview), "sub");
        frames();
        // Back leaves the subfolder, and the test expects the folder to be listed again.
        picker.onBackPressed();
        frames();
        // The expected text is built from the same string resource with 0, so the check follows
        // the resource's wording.
        assertEquals(picker.getString(R.string.selected_count, 0),
                ((TextView) picker.findViewById(R.id.select_count)).getText().toString());
    }

    @Test
    public void fileSharedFromAnotherAppIsUploaded() throws Exception {
        Map<String, FileEntity> before = TransferHost.list(TransferHost.root());
        // The file lies in a temporary folder outside external storage, as a file owned by another
        // app would.
        File shared = write(Files.createTempDirectory("other-app").toFile(), "shared.txt", 2048);
        Intent next = shareIntoPersonalFiles(shared);
        // Choosing personal files must lead to ShareUploadPositionActivity and not to another
        // screen.
        assertEquals(ShareUploadPositionActivity.class.getName(), next.getComponent().getClassName());
        Activity position = Robolectric.buildActivity(ShareUploadPositionActivity.class, next).setup().get();
        frames();
        // Confirm is tapped without opening any folder, so the file must land in the listing taken
        // before the share.
        position.findViewById(R.id.sure).performClick();
        awaitUploaded(before.get(""), shared);
    }

    /** The screen turns while a folder is open: the file still goes into that folder. */
    @Test
    public void sharedFileGoesIntoTheFolderOpenWhenTheScreenTurns() throws Exception {
        FileEntity docs = TransferHost.folder("docs");
        File shared = write(Files.createTempDirectory("other-app").toFile(), "turned.txt", 700);
        Intent next = shareIntoPersonalFiles(shared);
        ActivityController<ShareUploadPositionActivity> position =
                Robolectric.buildActivity(ShareUploadPositionActivity.class, next).setup();
        ListView folders = position.get().findViewById(R.id.chose_position_listview);
        // The loop waits until the folder list has rows before tapping one.
        for (int i = 0; i < 100 && folders.getAdapter().getCount() == 0; i++) {
            frames();
        }
        // The first row is tapped. The test requires it to lead to docs, since the upload is
        // awaited there.
        folders.performItemClick(null, 0, 0);
        frames();
        // recreate destroys the activity and builds a new instance with its saved state. From here
        // on, position.get() returns the new instance, which is why the confirm button is looked
        // up through it again.
        position.recreate();
        frames();
        position.get().findViewById(R.id.sure).performClick();
        awaitUploaded(docs, shared);
    }

    /** The server can't be reached, so the space's root never loads: confirm keeps the screen instead of failing. */
    @Test
    public void confirmWithoutTheSpaceRootKeepsTheScreen() throws Exception {
        File shared = write(Files.createTempDirectory("other-app").toFile(), "early.txt", 512);
        // shareIntoPersonalFiles runs while the database rows and the server are still there. Only
        // after it are the FileEntity rows deleted and the server stopped, so only
        // ShareUploadPositionActivity starts without them.
        Intent next = shareIntoPersonalFiles(shared);
        // a device that has not listed the space yet, and no server reachable
        DatabaseManager.getInstance().delete(FileEntity.TABLE_NAME, null, null);
        host.server.stop();
        Activity position = Robolectric.buildActivity(ShareUploadPositionActivity.class, next).setup().get();
        frames();
        position.findViewById(R.id.sure).performClick();
        // The screen must still be open after confirm.
        assertFalse(position.isFinishing());
    }

    /** The photo folder cannot be made (a file holds the Pictures name): the camera screen closes instead of failing. */
    @Test
    public void takePictureClosesWhenThePhotoFolderCannotBeMade() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // delete fails silently if Pictures is missing or not empty. write then puts a 1-byte file
        // at that same path, so a folder cannot be made there.
        pictures.delete();
        write(pictures.getParentFile(), pictures.getName(), 1);
        Intent shoot = new Intent(app, TakePictureActivity.class).putExtra("parent_file", TransferHost.root());
        Activity camera = Robolectric.buildActivity(TakePictureActivity.class, shoot).setup().get();
        // The camera screen must already be finishing as soon as setup completes.
        assertTrue(camera.isFinishing());
    }
}
