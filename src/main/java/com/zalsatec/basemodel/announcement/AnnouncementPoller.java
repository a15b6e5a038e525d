/*
 * While running, posts a poll to the main-thread handler that sends one unread-count request and
 * then reposts itself for a minute later. Only execute() and shutdown() start and stop the loop,
 * through the running flag and the pending callback. Each successful reply is turned into a Bundle
 * and delivered to every registered listener.
 */
package com.zalsatec.basemodel.announcement;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request.task.notice.UnreadCountTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the unread comment, notice and dynamic counts while a message badge is on
 * screen, and hands each answer to the listeners as a Bundle with the keys "comment", "notice" and
 * "dynamic".
 */
public class AnnouncementPoller {

    public interface AnnouncementListener {
        void onAnnouncementInfoChange(Bundle info);
    }

    private static final long INTERVAL = 60 * 1000;

    /**
     * Bound to the main looper, so polling and rescheduling happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnnouncementListener> listeners = new ArrayList<AnnouncementListener>();
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            RequestEngine.submit(new UnreadCountTask(new UnreadCountTask.UnreadCountCallback() {
                @Override
                public void onResult(int code, JSONObject unreadMsg) {
                    // Failed or empty replies are dropped without notifying listeners; the loop
                    // continues.
                    if (code == 200 && unreadMsg != null) {
                        Bundle info = new Bundle();
                        info.putInt("comment", unreadMsg.optInt("comment"));
                        info.putInt("notice", unreadMsg.optInt("notice"));
                        info.putInt("dynamic", unreadMsg.optInt("dynamic"));
                        // Iterates a copy so a listener can add or clear listeners during the
                        // callback.
                        for (AnnouncementListener listener : new ArrayList<AnnouncementListener>(listeners)) {
                            listener.onAnnouncementInfoChange(info);
                        }
                    }
                }
            }));
            // The next poll is scheduled right after submitting, not after the reply, so requests
            // go out once a minute whatever the reply time.
            if (running) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AnnouncementPoller(Context context) {
    }

    public void addAnnouncementChangedListener(AnnouncementListener listener) {
        // Adding the same listener twice has no effect, so it is notified only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearAnnouncementChangedListener() {
        listeners.clear();
    }

    /**
     * Asks at once, then once a minute until shutdown().
     */
    public void execute() {
        // Drops any pending poll first, so calling execute() again restarts the loop instead of
        // running two.
        handler.removeCallbacks(poll);
        running = true;
        handler.post(poll);
    }

    public void shutdown() {
        running = false;
        // Clearing the flag alone would let an already queued poll run once more; removing it
        // stops that.
        handler.removeCallbacks(poll);
    }
}
