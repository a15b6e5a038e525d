/*
 * Fills the app's cache folder with two files, opens the settings screen and checks the shown
 * cache size. It then checks that clearing asks for confirmation with that size, that cancelling
 * keeps both files, and that confirming empties the folder while keeping the folder and updating
 * the shown size.
 */
package com.zalsatec.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.StorageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SettingsActivityTest {

    /** Job 21: clear cache asks first (cancel keeps the files), then empties the cache folder. */
    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = StorageBase.getAvailableCacheDir(app);
        new File(cache, "boxfilethumb").mkdirs();
        // Together with the next line this writes 1000 + 500 = 1500 bytes, one file inside a
        // subfolder, so the expected 1500 holds only if the size counts nested files.
        Files.write(new File(cache, "a.jpg").toPath(), new byte[1000]);
        Files.write(new File(cache, "boxfilethumb/b.dwg").toPath(), new byte[500]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityLauncher.openSettings(app);
        // openSettings only records the started intent here; the test builds whatever activity
        // class that intent names, so it follows the launcher's choice.
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName())
                .asSubclass(Activity.class), open).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.cachenum);
        // The screen must show the formatted cache size as soon as it is set up.
        assertEquals(StorageBase.formatSize(1500), size.getText().toString());

        settings.findViewById(R.id.cleancache).performClick();
        // The dialog text is expected to be the warning string filled with the same formatted
        // size, 1500 bytes.
        assertEquals(settings.getString(R.string.clean_cache_warning, StorageBase.formatSize(1500)),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        // Cancel must leave all 1500 bytes in place.
        assertEquals(1500, StorageBase.getCacheDirSize(app));

        // A second click opens a fresh dialog, so getLatestDialog now returns the new one.
        settings.findViewById(R.id.cleancache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        assertEquals(0, StorageBase.getCacheDirSize(app));
        // Clearing removes the folder's contents, not the folder itself.
        assertTrue(cache.isDirectory());
        // The same TextView read earlier must now show the formatted size of 0.
        assertEquals(StorageBase.formatSize(0), size.getText().toString());
    }
}
