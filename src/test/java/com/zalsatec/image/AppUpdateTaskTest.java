/*
 * Checks that the update task, run against a bare activity, shows an alert whose message names the
 * version the stub server announces. The version is set before execute, and the test polls because
 * the dialog only appears once the task's answer has arrived.
 */
package com.zalsatec.image;

import static com.zalsatec.StubServerSession.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.zalsatec.StubServerSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTaskTest {
    @Rule
    public final StubServerSession session = new StubServerSession();

    /** The update check offers the version the server announces. */
    @Test
    public void updateCheckOffersTheServersVersion() throws Exception {
        session.server.setAppVersion("6.3.0.80");
        Activity activity = Robolectric.setupActivity(Activity.class);
        new AppUpdateTask(activity).execute();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only containment is checked, so the message may wrap the version string in any
        // surrounding text.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("6.3.0.80"));
    }
}
