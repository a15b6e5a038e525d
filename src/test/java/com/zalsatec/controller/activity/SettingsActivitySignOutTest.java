package com.zalsatec.controller.activity;

import static com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivityTest.closeSignIns;
import static com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivityTest.next;
import static com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivityTest.openSignIn;
import static com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivityTest.signIn;
import static com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import stubserver.Main;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivitySignOutTest {
    private Main server;

    @After
    public void tearDown() {
        closeSignIns();
        server.stop();
        RequestEngine.shutdown();
    }

    /** Job 3: sign out from the settings the main screen opens returns to the sign-in screen, signed out. */
    @Test
    public void signOutReturnsToSignIn() throws Exception {
        server = Main.start(0, "alice", "secret", Files.createTempDirectory("stub"));
        DynamicUrlConfig.getInstance().setMasterURI(server.url());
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
        until(settings::isFinishing);
    }
}
