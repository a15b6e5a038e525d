/*
 * Checks that the token screen shows the TOTP code for the stored user's secret, and renews it at
 * the clock's time. A fake clock driven by the `seconds` field is shared by the screen's generator
 * and by `code()`, so both compute the same value at each step. Moving the field and idling the
 * main looper for one second lets the screen's timer run and show the next step.
 */
package com.zalsatec.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.otp.time.Clock;
import com.zalsatec.baselibrary.util.otp.totp.TotpCounter;
import com.zalsatec.baselibrary.util.otp.totp.TotpGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class DynamicTokenActivityTest {
    /**
     * 1111111109 is 29 s past a 30 s step boundary (37037036 × 30 = 1111111080), so 1 s of the
     * step is left at start.
     */
    private long seconds = 1111111109;
    /**
     * Gives milliseconds from the mutable `seconds` field, so a test moves time just by changing
     * that field.
     */
    private final Clock clock = new Clock() {
        @Override
        public long currentTimeMillis() {
            return seconds * 1000;
        }
    };

    /** Job 21: the token is the TOTP code of the stored user's secret at the clock's time, renewed when the 30 s step ends. */
    @Test
    public void showsTheCodeOfTheStoredSecretAndRenewsItEachStep() throws Exception {
        ContextBase.userId = "";
        // The screen's secret is built from this stored user id.
        PreferenceStore.getInstance().setUserId("42");
        // Installs the same 30 s, zero-start generator and fake clock that `code()` uses, so the
        // expected and shown codes agree.
        ContextBase.mOtpProvider = new TotpGenerator(new TotpCounter(30, 0), clock);
        DynamicTokenActivity screen = Robolectric.setupActivity(DynamicTokenActivity.class);

        assertEquals(code(), text(screen, R.id.dynamic_token));
        assertEquals("1 s", text(screen, R.id.valid_time));

        // 1111111110 is exactly on a boundary (remainder 0), so a new step starts with the full 30
        // s left.
        seconds++;
        // Runs the screen's once-a-second refresh, which reads the clock moved above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(code(), text(screen, R.id.dynamic_token));
        assertEquals("30 s", text(screen, R.id.valid_time));
    }

    /** The TOTP rule (RFC 6238, SHA1, 30 s steps) for the secret "YOUR_OTP_KEY_42" at the current time. */
    private String code() throws Exception {
        // Builds a new generator on the shared clock, so the code follows whatever `seconds` holds
        // when it is called.
        return new TotpGenerator(new TotpCounter(30, 0), clock)
                .generateCode(Base64.encodeToString("YOUR_OTP_KEY_42".getBytes(), Base64.DEFAULT));
    }

    private static String text(DynamicTokenActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
