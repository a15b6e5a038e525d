/*
 * Drives the log screens end to end. A line goes into the log through Logger. The start screen's
 * button leads to the settings screen, whose capture button must in time start the history screen.
 * That screen must list one zip whose text holds the line, and its share button must send the zip.
 * zipText joins the text of every entry, so the check does not depend on how the log is split
 * across entries.
 */
package com.valdenex.logan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zalsatec.baselibrary.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs the activities and their main looper in the JVM, so every started screen is
 * built by hand from the intent its caller recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoganActivityTest {

    /**
     * Reads every entry in zip order, decodes each as UTF-8 and joins them with no separator.
     */
    private static String zipText(String path) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipFile zip = new ZipFile(path)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                try (InputStream in = zip.getInputStream(e.nextElement())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // InputStream.transferTo needs Java 9 or later on the test JVM.
                    in.transferTo(out);
                    text.append(out.toString("UTF-8"));
                }
            }
        }
        return text.toString();
    }

    /** A log written through Logger is packed by the log screens, listed, and sent as a zip. */
    @Test
    public void writesListsAndSendsTheLog() throws Exception {
        Logger.warn("LoganTest", "a line for the log screens");

        StartLoganActivity start = Robolectric.setupActivity(StartLoganActivity.class);
        // The tap only records a started intent; the settings screen is built from it on the next
        // line.
        start.findViewById(R.id.getLog).performClick();
        SettingLoganActivity setting = Robolectric.buildActivity(SettingLoganActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.start_grap_logan).performClick();
        Intent histIntent = null;
        // Packing runs off the main thread. The loop polls up to 100 times, 100 ms apart (about
        // ten seconds), running the main looper each time so work posted by the packer can start
        // the history screen.
        for (int i = 0; i < 100 && histIntent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            histIntent = shadowOf(setting).getNextStartedActivity();
        }
        assertNotNull(histIntent);

        HistLoganActivity hist = Robolectric.buildActivity(HistLoganActivity.class, histIntent).setup().get();
        ListView list = hist.findViewById(R.id.history_logan);
        // Exactly one entry is listed: the zip just made.
        assertEquals(1, list.getAdapter().getCount());
        String zipName = (String) list.getAdapter().getItem(0);
        // The text must hold the tag, a colon and the message, as Logger wrote them.
        assertTrue(zipText(LoganPaths.getZipPath(hist, zipName)).contains("LoganTest: a line for the log screens"));

        // The row is built straight from the adapter, so its share button can be tapped without
        // the list laying out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_share).performClick();
        Intent send = shadowOf(hist).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The zip goes as the stream extra of a send intent.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
