/*
 * Checks where AppStart leads after launch: the first start shows a privacy consent dialog,
 * agreeing clears the first-install flag and goes to Auth_PrivateActivity, disagreeing finishes
 * with no next screen, a signed-in start goes to MainActivity, and a stored gesture password goes
 * to GuestureLockActivity. The sign-in flag is cleared before each test. AppStart is built by
 * class name, and routing checks advance the main looper two seconds before reading the next
 * started intent.
 */
package com.zalsatec.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The AppStart instance built by launch, checked for finishing.
     */
    private Activity appStart;

    @Before
    public void notSignedIn() {
        // isLogin is static and lives on after a test, so each test starts signed out.
        ContextBase.isLogin = false;
    }

    @Test
    public void firstStartAsksConsentAndAgreeLeadsToSignIn() throws Exception {
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_privacy_agreement_detail),
                ((TextView) consent.findViewById(R.id.tv_privacy_agreement_detail)).getText().toString());

        consent.findViewById(R.id.positiveButton).performClick();

        // Agreeing records that the first start is over.
        assertFalse(PreferenceStore.getInstance().isFirstInstall());
        assertEquals("com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity", nextScreen());
        // AppStart finishes once it has handed off to the next screen.
        assertTrue(appStart.isFinishing());
    }

    @Test
    public void disagreeLeavesWithoutGoingOn() throws Exception {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();

        assertTrue(appStart.isFinishing());
        // Disagreeing leaves the flag set, so the consent dialog comes again on the next start.
        assertTrue(PreferenceStore.getInstance().isFirstInstall());
        // Null means no activity was started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signedInStartGoesToMainScreen() throws Exception {
        // Clearing first-install skips the consent dialog.
        PreferenceStore.getInstance().setIsFirstInstall(false);
        ContextBase.isLogin = true;
        launch();

        assertEquals("com.zalsatec.controller.activity.MainActivity", nextScreen());
    }

    @Test
    public void storedGestureLockGoesToGestureLock() throws Exception {
        PreferenceStore.getInstance().setIsFirstInstall(false);
        // The gesture password is stored while isLogin is still false.
        PreferenceStore.getInstance().setGuestureLockPassword("1235");
        launch();

        assertEquals("com.zalsatec.controller.activity.GuestureLockActivity", nextScreen());
    }

    /**
     * By name: the test compiles before every screen AppStart names is built.
     */
    private void launch() throws Exception {
        // asSubclass throws a ClassCastException if the named class is not an Activity.
        appStart = Robolectric.buildActivity(Class.forName("com.zalsatec.controller.activity.AppStart").asSubclass(Activity.class))
                .setup().get();
    }

    /**
     * Lets AppStart's start-up wait run out, then names the screen it started.
     */
    private String nextScreen() {
        // Two seconds of main-looper time covers AppStart's delay; if no screen was started, next
        // is null and the following line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returning the class name lets the checks compare against names without referring to
        // those classes.
        return next.getComponent().getClassName();
    }
}
