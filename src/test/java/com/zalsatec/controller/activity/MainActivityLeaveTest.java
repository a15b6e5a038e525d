package com.zalsatec.controller.activity;

import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Leaving the main screen by back: the first press only tells that a second one leaves (its text
 * names the app, the one argument the screen passes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MainActivityLeaveTest {
    @Rule
    public final StubServerSession session = new StubServerSession();

    @Test
    public void secondBackLeaves() throws Exception {
        signIn("alice", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        assertEquals(main.getString(R.string.again_leave, main.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
