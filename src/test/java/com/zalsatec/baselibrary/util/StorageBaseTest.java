/*
 * Checks StorageBase's size texts at each 1024 step and the directories it reports for the
 * workspace, cache and thumbnails, plus a cache size that adds up nested files. Each test runs
 * with the US default locale, restored afterwards.
 */
package com.zalsatec.baselibrary.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Size texts of the file list, transfers and settings, and where the app keeps its files.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageBaseTest {

    /**
     * The default locale in effect before each test, kept so it can be put back.
     */
    private Locale locale;

    /**
     * With Locale.US the decimal separator in the expected texts is always a dot, whatever the
     * machine uses.
     */
    @Before
    public void useUsLocale() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        // Puts the saved locale back so later tests in the same JVM are not affected.
        Locale.setDefault(locale);
    }

    @Test
    public void sizeTextStepsUpBy1024() {
        // Below 1024 the count is shown whole in bytes; from 1024 it is divided down with two
        // decimals, so 1536 gives 1.5 and reads "1.50 KB".
        assertEquals("0 B", StorageBase.formatSize(0));
        assertEquals("1023 B", StorageBase.formatSize(1023));
        assertEquals("1.00 KB", StorageBase.formatSize(1024));
        assertEquals("1.50 KB", StorageBase.formatSize(1536L));
        assertEquals("5.00 MB", StorageBase.formatSize(5L * 1024 * 1024));
        assertEquals("2.00 GB", StorageBase.formatSize(2L * 1024 * 1024 * 1024));
        // The prefix is the number's format pattern: "%.0f " rounds 1.5 KB up to "2 KB".
        assertEquals("2 KB", StorageBase.formatSizeWithPrefix(1536, "%.0f "));
    }

    @Test
    public void appFilesLiveInTheWorkspaceAndCache() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The workspace is a "zalsatec" folder at the root of external storage, and app data
        // shares it.
        File workspace = new File(Environment.getExternalStorageDirectory(), "zalsatec");
        assertEquals(workspace, StorageBase.getZalsaTecDir());
        assertEquals(workspace, StorageBase.getAppDataDir());

        File cache = StorageBase.getAvailableCacheDir(context);
        // A thumbnail is named by the MD5 of the remote path and keeps the original extension,
        // inside "boxfilethumb" under the cache.
        assertEquals(cache + "/boxfilethumb/" + FileHashUtils.md5Hex("/cad/a.dwg") + ".dwg",
                StorageBase.getThumbnailPath(context, "/cad/a.dwg"));

        File nested = new File(cache, "thumbs/x");
        nested.mkdirs();
        write(new File(cache, "a.bin"), 100);
        write(new File(nested, "b.bin"), 28);
        // 100 bytes at the top plus 28 in a nested folder give 128, so subfolders are counted.
        assertEquals(128, StorageBase.getCacheDirSize(context));
    }

    /**
     * Writes a file of the given number of zero bytes.
     */
    private static void write(File file, int bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }
}
