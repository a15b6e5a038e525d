package com.zalsatec.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Main;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTaskTest {

    /** The update check offers the version the server announces. */
    @Test
    public void updateCheckOffersTheServersVersion() throws Exception {
        Main server = Main.start(0, "alice", "secret", Files.createTempDirectory("stub"));
        try {
            server.setAppVersion("6.3.0.80");
            DynamicUrlConfig.getInstance().setMasterURI(server.url());
            Activity activity = Robolectric.setupActivity(Activity.class);
            new AppUpdateTask(activity).execute();
            AlertDialog dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowAlertDialog.getLatestAlertDialog();
            }
            assertNotNull(dialog);
            assertTrue(shadowOf(dialog).getMessage().toString().contains("6.3.0.80"));
        } finally {
            server.stop();
        }
    }
}
