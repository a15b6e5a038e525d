package com.zalsatec.controller.activity;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.next;
import static com.zalsatec.StubServerSession.openSignIn;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.StubServerSession;
import com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivitySignOutTest {
    @Rule
    public final StubServerSession session = new StubServerSession();

    /** Job 3: sign out from the settings the main screen opens returns to the sign-in screen, signed out. */
    @Test
    public void signOutReturnsToSignIn() throws Exception {
        signIn(openSignIn(new Intent(RuntimeEnvironment.getApplication(), Auth_PrivateActivity.class)), "alice", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        main.findViewById(R.id.tv_user_icon).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next()).setup().get();

        settings.findViewById(R.id.logoutbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        assertEquals(Auth_PrivateActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(ContextBase.isLogin);
        assertTrue(PreferenceStore.getInstance().getSessionId().isEmpty());
        assertTrue(PreferenceStore.getInstance().getPasswd().isEmpty());
        await(settings::isFinishing);
    }
}
