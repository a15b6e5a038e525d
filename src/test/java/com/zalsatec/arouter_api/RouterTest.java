/*
 * Checks routing by path and by helper call: each call should start one concrete activity class,
 * carry the caller's extras, and turn a request code into a start for result. Routes that resolve
 * to no class should start nothing. Each test reads the starts that the shadow of one activity
 * recorded, and does not run the target screen.
 */
package com.zalsatec.arouter_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.router.RouterController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh activity and an empty
     * queue of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pathStartsTheClassOfItsGroupTableWithTheExtras() {
        Bundle extras = new Bundle();
        extras.putBoolean("box_intent_logout", true);
        ActivityLauncher.openAuthWithBundle(activity, extras);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity", next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("box_intent_logout", false));
    }

    @Test
    public void requestCodeStartsForResult() {
        // The last argument, 7, is the value the assertion below expects as the request code.
        RouterController.toShare(activity, new Bundle(), 13, 7);

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, next.requestCode);
        assertEquals("com.zalsatec.sharelinkmodule.controller.private60.PrivateShareLinkActivity",
                next.intent.getComponent().getClassName());
    }

    @Test
    public void unknownPathStartsNothing() {
        RouterController.toExchange(activity, new Bundle(), 5);
        ActivityLauncher.navigate("/nosuchgroup/NoActivity", new Bundle(), activity);
        ActivityLauncher.navigate("/valdeNex/NoActivity", new Bundle(), activity);

        // getNextStartedActivity returns null only when nothing was queued, so this one check
        // covers all three calls above.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
