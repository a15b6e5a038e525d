package com.zalsatec.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.valdenex.filez.privatecloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Message dialogs close after their positive action; DialogBuilder's input dialogs (dates,
 * passwords) stay open so the listener can refuse a value; cancel always closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private Activity activity;
    private int clicks;
    private final DialogInterface.OnClickListener countClicks = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void positiveButtonClosesOnlyTheMessageDialog() {
        CustomDialog message = new CustomDialog.CustomDialogBuilder(activity)
                .setPositiveButton(R.string.ok, countClicks).create();
        message.show();
        message.findViewById(R.id.positiveButton).performClick();
        assertEquals(1, clicks);
        assertFalse(message.isShowing());

        DialogBuilder inputBuilder = new DialogBuilder(activity);
        inputBuilder.setPositiveButton(R.string.ok, countClicks);
        CustomDialog input = inputBuilder.create();
        input.show();
        input.findViewById(R.id.positiveButton).performClick();
        assertEquals(2, clicks);
        assertTrue(input.isShowing());

        inputBuilder.setNegativeButton(R.string.cancel, countClicks);
        CustomDialog cancelled = inputBuilder.create();
        cancelled.show();
        cancelled.findViewById(R.id.negativeButton).performClick();
        assertFalse(cancelled.isShowing());
    }
}
