/*
 * Defers work onto the main thread: postToMainThread wraps a Runnable in a Message tagged 1000 and
 * queues it 16 ms ahead on one static handler bound to the main looper, and that handler unwraps
 * and runs it.
 */
package com.zalsatec.commonview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadPoster {

    private static final Handler handler = new PosterHandler();

    /**
     * Runs the runnable after a 16 ms delay, on the main thread.
     */
    public static void postToMainThread(Runnable runnable) {
        Message message = new Message();
        message.what = 1000;
        message.obj = runnable;
        handler.sendMessageDelayed(message, 16);
    }

    private static class PosterHandler extends Handler {
        PosterHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages with the 1000 tag set by postToMainThread are run, and a null runnable
            // is dropped.
            if (msg.what == 1000) {
                if (msg.obj != null) {
                    ((Runnable) msg.obj).run();
                }
            }
        }
    }
}
