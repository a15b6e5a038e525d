package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lps.reaper.sdk.message.MessageManager;
import com.zalsatec.StubServerSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Main;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    // the tracker is given the stand-in's address itself
    @Rule
    public final StubServerSession session = new StubServerSession(false);
    private final Main server = session.server;

    private static long storedAfterWait(SQLiteDatabase db, long expected) throws InterruptedException {
        long count = -1;
        for (int i = 0; i < 100 && count != expected; i++) {
            Thread.sleep(100);
            count = DatabaseUtils.queryNumEntries(db, "EVENT");
        }
        return count;
    }

    /** The app's events wait in the database until there are five, then go to the server and leave the store. */
    @Test
    public void eventsAreStoredThenUploadedAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.initialize(context, server.url());
        SQLiteDatabase db = context.openOrCreateDatabase("lenovo_reaper.db14", 0, null);
        for (int i = 0; i < 4; i++) {
            tracker.trackEvent("file", "open", "doc", 0);
        }
        assertEquals(4, storedAfterWait(db, 4));
        tracker.trackEvent("file", "open", "doc", 0);
        assertEquals(0, storedAfterWait(db, 0));
        assertEquals(1, server.reaperUploads().size());
        assertEquals(5, server.reaperUploads().get(0)[1]);
    }

    /** A forced message upload check right after start reads the first retry interval and returns. */
    @Test
    public void forcedMessageUploadCheckRuns() {
        AnalyticsTracker.getInstance().initialize(RuntimeEnvironment.getApplication(), server.url());
        MessageManager.getInstance().init(RuntimeEnvironment.getApplication());
        MessageManager.getInstance().uploadMessages(true);
    }
}
