package com.zalsatec.transmission.internal;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.model.database.TransportDbHelper;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.CreateDirOperation;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.controller.activity.ChoseUploadPositionActivity;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host of the transfer tests, as a rule: the session of the other tests with alice signed in
 * through the network classes, and the device's part (mounted storage the user allowed, the bound
 * transfer service).
 */
public class TransferHost extends StubServerSession {
    private ServiceController<TransmissionService> service;

    @Override
    protected void before() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Android calls onServiceDisconnected only when the service dies, not on an unbind
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        DatabaseManager.init(new TransportDbHelper(app));
        // a fresh device: no transfers stored by an earlier run
        DatabaseManager.getInstance().delete("task", null, null);
        DatabaseManager.getInstance().delete("part", null, null);
        signIn("alice", "secret");
        service = Robolectric.buildService(TransmissionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransmissionService.class),
                service.get().onBind(new Intent()));
        TransmissionManager.getInstance();
        idle();
    }

    @Override
    protected void after() {
        TransmissionManager.getInstance().release(false);
        service.destroy();
        super.after();
    }

    /** Lets the transfer threads run a little, then runs the main looper, screen frames and animations included. */
    public static void frames() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static FileEntity root() {
        FileEntity root = new FileEntity();
        root.path = "/";
        root.pathType = "self";
        return root;
    }

    /** Creates a folder in the personal space and returns it as the file list shows it. */
    public static FileEntity folder(String name) throws InterruptedException {
        AtomicReference<Integer> created = new AtomicReference<>();
        RequestEngine.submit(new CreateDirOperation(root(), name, (code, json) -> created.set(code)));
        await(() -> created.get() != null);
        assertEquals(200, (int) created.get());
        return list(root()).get(name);
    }

    /** The folder's children by name, as the file list loads (and stores) them. */
    public static Map<String, FileEntity> list(FileEntity folder) throws InterruptedException {
        AtomicReference<List<FileEntity>> listed = new AtomicReference<>();
        RequestEngine.execute(new MetadataListTask(folder, 0, 50, 0, "asc", "name", false, (code, files) -> listed.set(files)));
        await(() -> listed.get() != null);
        Map<String, FileEntity> byName = new HashMap<>();
        for (FileEntity f : listed.get()) {
            byName.put(new File(f.path).getName(), f);
        }
        return byName;
    }

    public static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Picks the phone's files of the names in the upload screen's Download category and taps upload into the folder. */
    public static void pickAndUpload(FileEntity folder, String... names) throws InterruptedException {
        Intent files = new Intent(RuntimeEnvironment.getApplication(), ChoseUploadPositionActivity.class)
                .putExtra("is_sdcard", false)
                .putExtra("remote_url", folder.path)
                .putExtra("path_type", folder.pathType)
                .putExtra("mount_point", Environment.getExternalStorageDirectory().getPath())
                .putExtra("currentDir_neid", folder.neid)
                .putExtra("box_intent_fileentity", folder);
        Activity picker = Robolectric.buildActivity(ChoseUploadPositionActivity.class, files).setup().get();
        frames();
        ((RecyclerView) picker.findViewById(R.id.recycler_classify)).getChildAt(3).performClick();
        frames();
        ListView list = picker.findViewById(R.id.chose_upload_listview);
        for (String name : names) {
            tapRow(list, name);
        }
        picker.findViewById(R.id.sure).performClick();
    }

    public static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(R.id.file_or_folder_name)).getText())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
