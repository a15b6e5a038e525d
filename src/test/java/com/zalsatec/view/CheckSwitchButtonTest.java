package com.zalsatec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The link and permission switches: a tap flips the state once the thumb has slid, and the
 * listener hears each real change once.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckSwitchButtonTest {

    @Test
    public void tapFlipsStateAndListenerHearsEachChangeOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckSwitchButton button = new CheckSwitchButton(activity);
        // Shown in a window, as in a screen: the switch posts its final state change to itself.
        activity.setContentView(button);
        final List<Boolean> heard = new ArrayList<>();
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                heard.add(isChecked);
            }
        });

        button.setChecked(true);
        button.setChecked(true);
        assertEquals(1, heard.size());

        button.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(button.isChecked());

        button.toggle();
        assertEquals(3, heard.size());
        assertTrue(heard.get(2));
    }
}
