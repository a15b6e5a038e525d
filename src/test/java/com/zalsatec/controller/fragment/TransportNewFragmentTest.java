package com.zalsatec.controller.fragment;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.touch;
import static com.zalsatec.transmission.internal.TransferHost.frames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.SessionParams;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.HttpResponse;
import com.zalsatec.sdklibrary.remote.api.HttpResponse2;
import com.zalsatec.sdklibrary.remote.api.RequestParser;
import com.zalsatec.transfer.TransferTaskHelper;
import com.zalsatec.transmission.internal.TransferHost;
import com.zalsatec.view.TabBar;
import com.zalsatec.view.adapter.TransferListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The transfer tab of the main screen against the server stand-in: a file made offline is listed
 * as downloaded, an upload shows its progress, a row tap pauses and resumes it, edit mode deletes
 * it, and an upload the server refuses is listed as failed. Beside it, the download classes' answers:
 * a range from the first byte, and a whole download's length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TransportNewFragmentTest {
    @Rule
    public final TransferHost host = new TransferHost();
    private File dir;
    private MainActivity main;
    private TransportNewFragment transfers;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("local").toFile();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabBar) main.findViewById(R.id.bottom_bar)).selectTab(102);
        frames();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TransportNewFragment) {
                transfers = (TransportNewFragment) f;
            }
        }
        list = transfers.getView().findViewById(R.id.transport_list_view);
    }

    private File local(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Waits until the list shows the task as the condition wants it; returns the row position. */
    private int awaitRow(String id, Predicate<TaskInfo> shown) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            frames();
            for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
                Object item = list.getAdapter().getItem(pos);
                if (item instanceof TaskInfo && ((TaskInfo) item).id.equals(id) && shown.test((TaskInfo) item)) {
                    return pos;
                }
            }
        }
        throw new AssertionError("the list never showed " + id + " so");
    }

    private void tapRow(int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    private TransferListAdapter adapter() {
        return (TransferListAdapter) list.getAdapter();
    }

    @Test
    public void listShowsTransfersAndPausesResumesAndDeletesThem() throws Exception {
        FileEntity docs = TransferHost.folder("docs");
        File report = local("report.pdf", 3 * 1024 * 1024 + 5);
        new TransferTaskHelper(main).uploadFiles(docs, Arrays.asList(report.getPath()), 0);
        for (int i = 0; i < 300 && TransferHost.list(docs).get("report.pdf") == null; i++) {
            frames();
        }
        FileEntity remote = TransferHost.list(docs).get("report.pdf");

        // made offline from the file list: listed as downloaded, the same bytes on the device
        main.findViewById(R.id.rb_download).performClick();
        new TransferTaskHelper(main).downloadFiles(Arrays.asList(remote), false, false);
        awaitRow(remote.path, task -> task.state == 16);
        TaskInfo offline = TaskInfo.select(remote.path, "D", ContextBase.userId);
        assertEquals(report.length(), offline.length);
        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(new File(offline.local_path).toPath()));

        // an upload shows its progress; a tap pauses it, another resumes it
        main.findViewById(R.id.rb_upload).performClick();
        File big = local("big.bin", 40 * 1024 * 1024);
        new TransferTaskHelper(main).uploadFiles(docs, Arrays.asList(big.getPath()), 0);
        tapRow(awaitRow(big.getPath(), task -> task.state == 4 && task.position > 0));
        awaitRow(big.getPath(), task -> task.state == 8);
        // the row shows the pause at once; the service stores it when its upload thread next looks
        await(() -> TaskInfo.select(big.getPath(), "U", ContextBase.userId).state == 8);
        assertNull(TransferHost.list(docs).get("big.bin"));
        tapRow(awaitRow(big.getPath(), task -> task.state == 8));
        awaitRow(big.getPath(), task -> task.state == 16);
        assertEquals(TransferHost.md5(big), TransferHost.list(docs).get("big.bin").hash);

        // edit mode: a touch on the finished upload's row selects it; delete it
        touch(main.findViewById(R.id.header_long_click));
        int row = awaitRow(big.getPath(), task -> true);
        touch(list.getChildAt(row - list.getFirstVisiblePosition()));
        assertTrue(TransferListAdapter.getCheckedStates().get(big.getPath()));
        TextView count = transfers.getView().findViewById(R.id.count_selected);
        assertTrue(count.isShown() && count.getText().toString().equals("1 selected"));
        ((ViewGroup) transfers.getView().findViewById(R.id.long_press_show_bottom)).getChildAt(1).performClick();
        for (int i = 0; i < 300 && adapter().getTaskMap().containsKey(big.getPath()); i++) {
            frames();
        }
        assertFalse(adapter().getTaskMap().containsKey(big.getPath()));
        assertNull(TaskInfo.select(big.getPath(), "U", ContextBase.userId));

        // the title bar is back: its edit button opens selection mode again, Cancel leaves it
        touch(transfers.getView().findViewById(R.id.header_long_click));
        touch(transfers.getView().findViewById(R.id.back));
        assertTrue(transfers.getView().findViewById(R.id.tv_title).isShown() && transfers.getView().findViewById(R.id.tv_user_icon).isShown());
    }

    /** Both download classes, asked for the bytes 0 to 9 of a file, give just those ten bytes. */
    @Test
    public void rangeFromTheFirstByteGivesJustThatPart() throws Exception {
        byte[] content = Files.readAllBytes(local("ranged.bin", 100).toPath());
        String url = downloadUrl("/ranged.bin", content);
        byte[] first = Arrays.copyOf(content, 10);

        HttpResponse2 part = HttpApi.downloadRange(url, 0, 9);
        assertEquals(206, part.getStatusCode());
        assertArrayEquals(first, part.getInputStream().readAllBytes());
        HttpResponse older = RequestParser.getDownloadData(url, 0, 9);
        assertEquals(206, older.getResponseCode());
        assertArrayEquals(first, older.getHttpInputStream().readAllBytes());
    }

    /** The older download classes take a whole download's length from its Content-Length header. */
    @Test
    public void olderDownloadClassesGiveTheLengthOfAWholeDownload() throws Exception {
        byte[] content = Files.readAllBytes(local("whole.bin", 100).toPath());
        HttpResponse whole = RequestParser.getDownloadData(downloadUrl("/whole.bin", content), 0, 0);
        assertEquals(200, whole.getResponseCode());
        assertEquals(100, whole.getContentLength());
    }

    /** Puts the file in alice's personal space; gives its download address as a download task builds it. */
    private String downloadUrl(String path, byte[] content) throws Exception {
        TaskInfo task = new TaskInfo();
        task.remote_path = path;
        task.path_type = "self";
        task.neid = host.server.addFile("alice", "self", path, content);
        return task.downloadFullUrl().concat(SessionParams.getAmpersandSParam());
    }

    /** The file is saved smaller while its upload is paused: resumed, the upload sends what the file now holds. */
    @Test
    public void uploadResumedAfterTheFileShrankSendsItsNewContent() throws Exception {
        FileEntity docs = TransferHost.folder("docs");
        main.findViewById(R.id.rb_upload).performClick();
        File notes = local("notes.bin", 40 * 1024 * 1024);
        new TransferTaskHelper(main).uploadFiles(docs, Arrays.asList(notes.getPath()), 0);
        tapRow(awaitRow(notes.getPath(), task -> task.state == 4 && task.position > 0));
        await(() -> TaskInfo.select(notes.getPath(), "U", ContextBase.userId).state == 8);
        Files.write(notes.toPath(), Arrays.copyOf(Files.readAllBytes(notes.toPath()), 1000));
        tapRow(awaitRow(notes.getPath(), task -> task.state == 8));
        awaitRow(notes.getPath(), task -> task.state == 16);
        assertEquals(TransferHost.md5(notes), TransferHost.list(docs).get("notes.bin").hash);
    }

    /**
     * An unfinished task added twice (the tab's loader and its first fill both add the stored unfinished
     * tasks) is listed only as finished once it finishes.
     */
    @Test
    public void taskAddedTwiceLeavesTheRunningSectionWhenItFinishes() throws Exception {
        main.findViewById(R.id.rb_download).performClick();
        TaskInfo task = new TaskInfo();
        task.id = "/docs/a.txt";
        task.direction = TaskInfo.Direction.D.toString();
        task.state = 8;
        adapter().addTask(task);
        adapter().addTask(task);
        task.state = 16;
        adapter().updateTask(task);
        assertFalse(adapter().ingTasks.contains(task));
        assertEquals(Arrays.asList(task), adapter().edTasks);
    }

    @Test
    public void uploadTheServerRefusesIsListedAsFailed() throws Exception {
        FileEntity docs = TransferHost.folder("docs");
        host.server.setQuota(1000);
        main.findViewById(R.id.rb_upload).performClick();
        File file = local("too-big.bin", 5000);
        new TransferTaskHelper(main).uploadFiles(docs, Arrays.asList(file.getPath()), 0);
        awaitRow(file.getPath(), task -> task.state == 64);
        assertEquals("Not enough space", TaskInfo.select(file.getPath(), "U", ContextBase.userId).error);
        assertNull(TransferHost.list(docs).get("too-big.bin"));
    }
}
