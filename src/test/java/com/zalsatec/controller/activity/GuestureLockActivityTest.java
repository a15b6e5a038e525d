/*
 * Drives the gesture lock from end to end: sign in, turn the gesture on in the settings, draw it
 * twice to set it, then start the app again and unlock. `draw` fakes the finger by sending touch
 * events at the centres of the grid's nodes, so patterns are written as digit strings. Each new
 * screen comes from the next started intent, through the session helpers `next` and `open`. Static
 * state in `ContextBase` and `PreferenceStore` outlives a test, so `setUp` resets it and the first
 * test clears the login again to act as a new process.
 */
package com.zalsatec.controller.activity;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.next;
import static com.zalsatec.StubServerSession.open;
import static com.zalsatec.StubServerSession.openSignIn;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.view.guesturelock.GuestureLockView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class GuestureLockActivityTest {
    /**
     * The main screen is compared by class name only, from the started intent.
     */
    private static final String MAIN = "com.zalsatec.controller.activity.MainActivity";
    @Rule
    public final StubServerSession session = new StubServerSession();

    @Before
    public void setUp() {
        // Clears the first-install flag and the login that an earlier test may have left set in
        // the shared static state.
        PreferenceStore.getInstance().setIsFirstInstall(false);
        ContextBase.isLogin = false;
    }

    /** Job 21: a gesture set from the settings is asked for at the next start; a wrong one is refused, the right one signs in to the main screen. */
    @Test
    public void gestureSetInSettingsIsAskedForAfterARestart() throws Exception {
        signIn(openSignIn(new Intent(RuntimeEnvironment.getApplication(), Auth_PrivateActivity.class)), "alice", "secret");
        // A sign-in ends by starting the main screen.
        assertEquals(MAIN, next().getComponent().getClassName());

        ActivityLauncher.openSettings(RuntimeEnvironment.getApplication());
        // Turning the gesture switch on starts the screen where the gesture is set.
        open(next()).findViewById(R.id.csb_guseture_on_off).performClick();
        Activity set = open(next());
        // The first draw is only stored; the screen then asks for the same pattern again.
        draw(set, "1236");
        assertEquals(set.getString(R.string.redraw_guesture_code), text(set, R.id.user_id));
        draw(set, "1236");
        assertTrue(set.isFinishing());

        // a new start: the process no longer holds the session
        ContextBase.isLogin = false;
        // Starts the app's entry screen by name, as a fresh start would.
        open(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.zalsatec.controller.activity.AppStart"));
        // Lets the entry screen's delayed work of up to 2 s run, so it starts the lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity lock = open(next());
        assertEquals(lock.getString(R.string.input_guesture_code), text(lock, R.id.activity_title));

        draw(lock, "1478");
        // The error text is formatted with the number 4, and the wrong draw starts no screen.
        assertEquals(String.format(lock.getString(R.string.error_guesture_code), 4), text(lock, R.id.error_msg));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Waits for the overlay shown after a wrong draw to go away; a draw made while it shows
        // would not reach the grid.
        await(() -> lock.findViewById(R.id.view_Transparent).getVisibility() == View.GONE);

        draw(lock, "1236");
        assertTrue(lock.isFinishing());
        // The lock screen's next screen is opened, and it starts the main screen in turn.
        open(next());
        assertEquals(MAIN, next().getComponent().getClassName());
        assertTrue(ContextBase.isLogin);
    }

    /** Job 21: a draw that the system cancels mid-way leaves nothing behind, so the next two draws set the gesture. */
    @Test
    public void cancelledDrawDoesNotSpoilTheNextOne() throws Exception {
        signIn(openSignIn(new Intent(RuntimeEnvironment.getApplication(), Auth_PrivateActivity.class)), "alice", "secret");
        assertEquals(MAIN, next().getComponent().getClassName());
        ActivityLauncher.openSettings(RuntimeEnvironment.getApplication());
        open(next()).findViewById(R.id.csb_guseture_on_off).performClick();
        Activity set = open(next());
        // Lifts the touch with ACTION_CANCEL after two nodes, so the two full draws that follow
        // must still match each other.
        draw(set, "12", MotionEvent.ACTION_CANCEL);
        draw(set, "1236");
        draw(set, "1236");
        assertTrue(set.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Draws a pattern (node numbers 1..9, row by row) over the newest lock grid of the screen. */
    private static void draw(Activity screen, String pattern) {
        // Ends the gesture with a normal finger lift.
        draw(screen, pattern, MotionEvent.ACTION_UP);
    }

    /** Draws the pattern and ends the gesture with the given action (up, or cancel). */
    private static void draw(Activity screen, String pattern, int endAction) {
        // Lets pending layout and posts run first, so the nodes have their positions before they
        // are touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup frame = (ViewGroup) screen.findViewById(R.id.framelayout);
        // The grid of nodes is the frame's last child; the view before it draws the line and takes
        // the touches.
        GuestureLockView nodes = (GuestureLockView) frame.getChildAt(frame.getChildCount() - 1);
        View line = frame.getChildAt(frame.getChildCount() - 2);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Digit '1' is child 0, so "1236" touches children 0, 1, 2 and 5.
            View node = nodes.getChildAt(pattern.charAt(i) - '1');
            // The first node gets ACTION_DOWN and the rest ACTION_MOVE, each at the node's centre,
            // all with one timestamp.
            line.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (node.getLeft() + node.getRight()) / 2f, (node.getTop() + node.getBottom()) / 2f, 0));
        }
        // The end event's position does not matter here, so it is sent at 0,0.
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, endAction, 0, 0, 0));
        // Runs whatever the view posts after the gesture ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
