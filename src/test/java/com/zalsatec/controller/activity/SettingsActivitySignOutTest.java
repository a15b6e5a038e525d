package com.zalsatec.controller.activity;

import static com.zalsatec.StubServerSession.touch;
import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.idle;
import static com.zalsatec.StubServerSession.next;
import static com.zalsatec.StubServerSession.open;
import static com.zalsatec.StubServerSession.openSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.StubServerSession;
import com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.AccountEditText;
import com.zalsatec.controller.fragment.FileFragment;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Main;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivitySignOutTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

    /**
     * Job 3: sign out from the settings the main screen opens returns to the sign-in screen, signed
     * out; the next account to sign in there gets a main screen with its own files. The stand-in
     * answers the device's unregistering, sent after the sign-out, so no "session has ended" shows.
     */
    @Test
    public void signOutReturnsToSignInAndTheNextAccountSeesItsFiles() throws Exception {
        server.store.addAccount("bob", "pw");
        server.addFile("alice", "self", "/alice.txt", "a".getBytes());
        server.addFile("bob", "self", "/bob.txt", "b".getBytes());
        signIn(openSignIn(new Intent(RuntimeEnvironment.getApplication(), Auth_PrivateActivity.class)), "alice", "secret");
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, next()).setup();
        MainActivity main = shown.get();
        openPersonalSpace(main);
        await(() -> listed(main).equals(Arrays.asList("alice.txt")));
        touch(main.getCurrentFragment().getView().findViewById(R.id.tv_user_icon));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next()).setup().get();
        shown.pause().stop();
        PrintStream console = System.out;
        StringBuffer served = new StringBuffer();
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                served.append(line).append('\n');
                super.println(line);
            }
        });

        touch(settings.findViewById(R.id.logoutbtn));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));

        Intent toSignIn = next();
        assertEquals(Auth_PrivateActivity.class.getName(), toSignIn.getComponent().getClassName());
        assertFalse(ContextBase.isLogin);
        assertTrue(PreferenceStore.getInstance().getSessionId().isEmpty());
        assertTrue(PreferenceStore.getInstance().getPasswd().isEmpty());
        await(settings::isFinishing);
        await(() -> served.indexOf("/tfa/unregister -> ") >= 0);
        System.setOut(console);
        assertTrue(served.toString().contains("/tfa/unregister -> 200"));

        signIn(openSignIn(toSignIn), "bob", "pw");
        // As Android does with singleTask: the main screen still in the task takes the sign-in's
        // intent and comes back, unless it finished and started a new one
        shown.newIntent(next());
        MainActivity now = main.isFinishing() ? (MainActivity) open(next()) : shown.restart().resume().get();
        openPersonalSpace(now);
        await(() -> listed(now).equals(Arrays.asList("bob.txt")));
        assertFalse(sessionEndedShows());
    }

    /** Types the account and password into the sign-in screen and taps sign in. */
    private static void signIn(Auth_PrivateActivity signIn, String account, String password) throws InterruptedException {
        await(() -> !PreferenceStore.getInstance().getRsaKeyString().isEmpty());
        ((AccountEditText) signIn.findViewById(com.zalsatec.authmodule.R.id.edit_user)).setText(account);
        ((AccountEditText) signIn.findViewById(com.zalsatec.authmodule.R.id.edit_password)).setText(password);
        touch(signIn.findViewById(com.zalsatec.authmodule.R.id.btn_login));
    }

    /** Taps the file tab, then the personal space's tab. */
    private static void openPersonalSpace(MainActivity main) {
        touch(main.findViewById(R.id.tab_files));
        touch(((ViewGroup) ((TabLayout) main.findViewById(R.id.tablayout_file)).getChildAt(0)).getChildAt(1));
    }

    /** Names in the list of the space tab shown; none while its page is not built yet. */
    private static List<String> listed(MainActivity main) {
        return MainActivityTest.listed((FileFragment) main.getCurrentFragment());
    }

    /** Whether a dialog shows the stand-in's "session has ended" message. */
    private static boolean sessionEndedShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getView() : null;
            if (dialog.isShowing() && view instanceof TextView
                    && ((TextView) view).getText().toString().contains("session has ended")) {
                return true;
            }
        }
        return false;
    }

}
