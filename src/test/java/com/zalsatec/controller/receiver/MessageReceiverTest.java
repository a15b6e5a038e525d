/*
 * Sends a message push through the app's broadcast path after a sign-in, then checks the
 * notification it raises and the screen that notification's tap opens. The intent with the push
 * action is broadcast, and the main looper is drained so the receiver runs. The notifications are
 * read from Robolectric's shadow NotificationManager. The first one's content intent is then
 * fired, and the started activity is read back from the shadow application.
 */
package com.zalsatec.controller.receiver;

import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.ContextBase;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push message handed to the app's receiver by the push stand-in, after a sign-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MessageReceiverTest {
    @Rule
    public final StubServerSession session = new StubServerSession();

    /** Job 15: a message push for the signed-in user shows as a notification whose tap opens the message screen. */
    @Test
    public void messagePushNotifiesAndOpensMessages() throws Exception {
        signIn("alice", "secret");
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        push.putExtra("title", "You have a new comment");
        // The content is a JSON string. Its "uid" is the user id that signIn has just set, so the
        // push is addressed to the signed-in user.
        push.putExtra("content", new JSONObject().put("type", "msg").put("uid", ContextBase.userId).toString());
        app.sendBroadcast(push);
        // Draining the main looper delivers the queued broadcast; without it the receiver has not
        // run, and the count check below would see no notification.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("You have a new comment", shadowOf(shown.get(0)).getContentText().toString());

        // Firing the PendingIntent only queues the start, so the looper is drained again before
        // getNextStartedActivity reads it.
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalsatec.messagemodule.controller.activity.MessageActivity", opened.getComponent().getClassName());
    }
}
