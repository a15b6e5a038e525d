package com.zalsatec.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the session-timeout broadcast ("box.zalsatec.session.timeout") that the HTTP layer
 * sends when the server has ended the session, and hands it to the screen that registered it.
 */
public class SessionOutReceiver extends BroadcastReceiver {

    private SessionOutListener listener;

    public interface SessionOutListener {
        void onSessionOut();
    }

    public SessionOutReceiver(SessionOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onSessionOut();
    }
}
