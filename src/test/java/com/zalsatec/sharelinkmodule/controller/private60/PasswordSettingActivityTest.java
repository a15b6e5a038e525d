/*
 * Drives PasswordSettingActivity the way a user would, through its intent extras, its password
 * field, its tv_password option and the back press. Both checks read the screen afterwards:
 * whether it finished, what its latest toast said and what text the field holds.
 */
package com.zalsatec.sharelinkmodule.controller.private60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.zalsatec.AppContext;
import com.zalsatec.sharelinkmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric with AppContext as the Application, so the activity is created inside the
 * app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PasswordSettingActivityTest {

    /** A link password cleared to nothing is not handed back: the screen stays with a message. */
    @Test
    public void emptyPasswordIsRefused() {
        // The screen starts with a non-empty password, "abc123". The refusal therefore comes from
        // the user clearing it, not from a value that was never given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class);
        intent.putExtra("box_intent_link_password_setting_password", "abc123");
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be found by id.
        PasswordSettingActivity screen = Robolectric.buildActivity(PasswordSettingActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_password)).setText("");
        // A back press is how the screen hands a password back. The assertion below checks that
        // the activity did not call finish().
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.password_cant_be_null), ShadowToast.getTextOfLatestToast());
    }

    /** An offline-control password typed over the default stays when the password option is tapped again. */
    @Test
    public void typedNativePasswordStaysOnASecondTap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class);
        // The native flag is set together with a default of "dflt12". The first tap on tv_password
        // is expected to copy that default into the field.
        intent.putExtra("box_intent_link_password_setting_password_native", true);
        intent.putExtra("box_intent_link_password_setting_password_defult", "dflt12");
        PasswordSettingActivity screen = Robolectric.buildActivity(PasswordSettingActivity.class, intent).setup().get();
        EditText input = screen.findViewById(R.id.et_password);
        // The first tap fills the field with the default. The second tap, after typing, must leave
        // the typed "mine99" in place.
        screen.findViewById(R.id.tv_password).performClick();
        assertEquals("dflt12", input.getText().toString());
        input.setText("mine99");
        screen.findViewById(R.id.tv_password).performClick();
        assertEquals("mine99", input.getText().toString());
    }
}
