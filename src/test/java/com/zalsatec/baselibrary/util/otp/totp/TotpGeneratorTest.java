/*
 * Checks TotpGenerator against the SHA1 test vectors of RFC 6238, using a fixed clock for each
 * time and the RFC's ASCII key.
 */
package com.zalsatec.baselibrary.util.otp.totp;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.zalsatec.baselibrary.util.otp.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TotpGeneratorTest {

    /**
     * The clock ignores real time and always reports the given second in milliseconds.
     */
    private static String codeAt(final long seconds) throws Exception {
        Clock clock = new Clock() {
            @Override
            public long currentTimeMillis() {
                return seconds * 1000;
            }
        };
        // generateCode takes the secret Base64-encoded, so the raw ASCII key is encoded first.
        String key = Base64.encodeToString("12345678901234567890".getBytes(), Base64.DEFAULT);
        // The counter's 30 and 0 match the RFC's 30-second step and zero start time.
        return new TotpGenerator(new TotpCounter(30, 0), clock).generateCode(key);
    }

    /** RFC 6238 appendix B, SHA1 (the last six of its eight digits). */
    @Test
    public void codesMatchRfc6238() throws Exception {
        assertEquals("287082", codeAt(59));
        assertEquals("081804", codeAt(1111111109));
        assertEquals("050471", codeAt(1111111111));
        assertEquals("005924", codeAt(1234567890));
        assertEquals("279037", codeAt(2000000000));
        // 20000000000 exceeds the int range, so it needs a long literal.
        assertEquals("353130", codeAt(20000000000L));
    }
}
