package com.zalsatec.transmission.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.transfer.TransferTaskHelper;
import com.zalsatec.transfer.queue.TransmissionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The transfer service against the server stand-in, as the transfer list sees it: a refused upload,
 * pause / resume / delete of a running upload, and a download made offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TransmissionServiceTest {
    private TransferHost host;
    private File dir;
    /** Run once on the first progress report of a task that has not finished yet. */
    private volatile Consumer<TaskInfo> onFirstProgress;
    /** What a transfer-list listener last saw of each task. */
    private final Map<String, Integer> seen = new ConcurrentHashMap<>();
    private final TaskListener listener = new TaskListener() {
        @Override
        public void onStateChanged(TaskInfo task) {
            seen.put(task.id, task.state);
        }

        @Override
        public void onProgressChanged(TaskInfo task) {
            Consumer<TaskInfo> action = onFirstProgress;
            if (action != null && task.position > 0 && task.position < task.length) {
                onFirstProgress = null;
                action.accept(task);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        host = new TransferHost();
        TransmissionManager.getInstance().registerTask(listener);
        dir = Files.createTempDirectory("local").toFile();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private File local(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Waits until the transfer list's listener has seen the task reach one of the states. */
    private TaskInfo awaitState(String id, String direction, int... states) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            TransferHost.idle();
            Integer state = seen.get(id);
            for (int s : states) {
                if (state != null && state == s) {
                    return TaskInfo.select(id, direction, ContextBase.userId);
                }
            }
        }
        throw new AssertionError("task " + id + " never reached " + Arrays.toString(states));
    }

    @Test
    public void refusedUploadShowsAsFailed() throws Exception {
        FileEntity docs = TransferHost.folder("docs");
        host.server.setQuota(1000);
        File file = local("too-big.bin", 5000);
        new TransferTaskHelper(null).uploadFiles(docs, Arrays.asList(file.getPath()), 0);

        TaskInfo failed = awaitState(file.getPath(), "U", 16, 64);
        assertEquals(64, failed.state);
        assertEquals("Not enough space", failed.error);
        assertNull(TransferHost.list(docs).get("too-big.bin"));
    }

    /** Pause, resume and delete as the transfer list does them (FileOperationHelper pauseTask / addTask / cancelTask). */
    @Test
    public void pauseResumeAndDeleteActOnTheTask() throws Exception {
        FileEntity docs = TransferHost.folder("docs");
        TransferTaskHelper helper = new TransferTaskHelper(null);
        File big = local("paused.bin", 40 * 1024 * 1024);
        // pause while it runs, as the list's row tap does (FileOperationHelper.pauseTask)
        onFirstProgress = helper::removeTask;
        helper.uploadFiles(docs, Arrays.asList(big.getPath()), 0);
        TaskInfo paused = awaitState(big.getPath(), "U", 8, 16);
        assertEquals(8, paused.state);
        assertTrue(paused.position < big.length());
        assertNull(TransferHost.list(docs).get("paused.bin"));

        // resume (FileOperationHelper.addTask): the parts the server holds are not sent again
        helper.enqueueTask(paused);
        assertEquals(16, awaitState(big.getPath(), "U", 16, 64).state);
        assertEquals(TransferHost.sha1(big), TransferHost.list(docs).get("paused.bin").hash);

        File other = local("deleted.bin", 40 * 1024 * 1024 + 1);
        // delete while it runs (FileOperationHelper.cancelTask)
        onFirstProgress = helper::addTask;
        helper.uploadFiles(docs, Arrays.asList(other.getPath()), 0);
        awaitState(other.getPath(), "U", 32, 16);
        assertNull(TaskInfo.select(other.getPath(), "U", ContextBase.userId));
        assertNull(TransferHost.list(docs).get("deleted.bin"));
    }

    /** Making a file offline downloads it into the user's download folder and lists it as a finished download. */
    @Test
    public void downloadWritesTheSameBytes() throws Exception {
        FileEntity docs = TransferHost.folder("docs");
        File source = local("report.pdf", 6 * 1024 * 1024 + 7);
        TransferTaskHelper uploader = new TransferTaskHelper(null);
        uploader.uploadFiles(docs, Arrays.asList(source.getPath()), 0);
        awaitState(source.getPath(), "U", 16, 64);
        FileEntity remote = TransferHost.list(docs).get("report.pdf");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TransferTaskHelper(activity).downloadFiles(Arrays.asList(remote), false, false);
        TaskInfo done = awaitState(remote.path, "D", 16, 64);
        assertEquals(16, done.state);
        File local = new File(done.local_path);
        assertTrue(local.getPath().startsWith(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId)));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(local.toPath()));
        boolean listed = false;
        for (TaskInfo task : TaskInfo.selectAll(ContextBase.userId, TaskInfo.DOWNLOAD_TRANSPORT)) {
            listed |= task.id.equals(remote.path) && task.state == 16;
        }
        assertTrue(listed);
    }
}
