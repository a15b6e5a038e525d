package com.zalsatec.authmodule.controller.privateauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zalsatec.authmodule.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.AccountEditText;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.Main;

/**
 * The private sign-in screens against the server stand-in: server setting, password sign-in and
 * its SMS second factor.
 */
@RunWith(RobolectricTestRunner.class)
public class Auth_PrivateActivityTest {
    static final String MAIN = "com.zalsatec.controller.activity.MainActivity";
    private Main server;

    @Before
    public void setUp() throws Exception {
        server = Main.start(0, "alice", "secret", Files.createTempDirectory("stub"));
        ContextBase.isLogin = false;
    }

    @After
    public void tearDown() {
        server.stop();
        RequestEngine.shutdown();
    }

    /** Runs the main looper, where request results arrive, until the condition holds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The screen the app started next, once it has started one. */
    public static Intent next() throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types the account and password into the sign-in screen and taps sign in. */
    public static void signIn(Activity signIn, String account, String password) throws InterruptedException {
        until(() -> !PreferenceStore.getInstance().getRsaKeyString().isEmpty());
        ((AccountEditText) signIn.findViewById(R.id.edit_user)).setText(account);
        ((AccountEditText) signIn.findViewById(R.id.edit_password)).setText(password);
        signIn.findViewById(R.id.btn_login).performClick();
    }

    private Auth_PrivateActivity signInScreen() {
        DynamicUrlConfig.getInstance().setMasterURI(server.url());
        return Robolectric.setupActivity(Auth_PrivateActivity.class);
    }

    @Test
    public void newUserSetsServerAddressAndSignsIn() throws Exception {
        // No server address yet: the screen hands over to the guide and closes in onCreate.
        assertTrue(Robolectric.buildActivity(Auth_PrivateActivity.class).create().get().isFinishing());
        ErweimaActivity guide = open(ErweimaActivity.class, next());
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.manual_operation).performClick();

        PrivateServerSettingsActivity setting = open(PrivateServerSettingsActivity.class, next());
        ((EditText) setting.findViewById(R.id.edt_service_Address_Att)).setText(server.url());
        setting.findViewById(R.id.back).performClick();
        assertEquals(server.url(), DynamicUrlConfig.getInstance().getMasterURI());

        Auth_PrivateActivity signIn = open(Auth_PrivateActivity.class, next());
        signIn(signIn, "alice", "secret");

        assertEquals(MAIN, next().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        assertTrue(ContextBase.isLogin);
        assertFalse(PreferenceStore.getInstance().getSessionId().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        Auth_PrivateActivity signIn = signInScreen();
        signIn(signIn, "alice", "nope");

        until(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ContextBase.isLogin);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyAccountIsRefusedByTheScreen() throws Exception {
        Auth_PrivateActivity signIn = signInScreen();
        AccountEditText password = (AccountEditText) signIn.findViewById(R.id.edit_password);
        password.setText("secret");
        assertFalse(signIn.findViewById(R.id.btn_login).isEnabled());

        // Enter in the password field signs in without the button.
        password.findViewById(R.id.account_input).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        assertEquals(signIn.getString(R.string.login_username_null_privatecloud), ShadowToast.getTextOfLatestToast());
        assertFalse(ContextBase.isLogin);
    }

    @Test
    public void smsSecondFactorTakesTheLoggedCode() throws Exception {
        server.setMobile("alice", "13800001111");
        signIn(signInScreen(), "alice", "secret");

        Auth_PrivateSendMessageActivity sms = open(Auth_PrivateSendMessageActivity.class, next());
        until(() -> server.smsCode("alice") != null);
        assertFalse(ContextBase.isLogin);
        ((EditText) sms.findViewById(R.id.et_input_code)).setText(server.smsCode("alice"));
        sms.findViewById(R.id.btn_login_code).performClick();

        assertEquals(MAIN, next().getComponent().getClassName());
        assertTrue(ContextBase.isLogin);
    }
}
