/*
 * Computes the current 6-digit code by turning the clock's time into a step count, signing that
 * count with the decoded key and reducing the signature to six digits.
 */
package com.zalsatec.baselibrary.util.otp.totp;

import android.util.Base64;

import com.zalsatec.baselibrary.util.otp.time.Clock;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238 over RFC 4226, HMAC-SHA1, 6 digits) for a Base64 key.
 */
public class TotpGenerator {
    private static final int DIGITS = 6;
    private final TotpCounter counter;
    private final Clock clock;

    public TotpGenerator(TotpCounter counter, Clock clock) {
        this.counter = counter;
        this.clock = clock;
    }

    public Clock getClock() {
        return clock;
    }

    public TotpCounter getCounter() {
        return counter;
    }

    public String generateCode(String key) throws GeneralSecurityException {
        byte[] secret = Base64.decode(key, Base64.DEFAULT);
        // The clock gives milliseconds, and the counter works in seconds.
        long step = counter.getValueAtTime(clock.currentTimeMillis() / 1000);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        // The step is written as an 8-byte big-endian value, the ByteBuffer default.
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // The low 4 bits of the last byte choose an offset from 0 to 15; a 20-byte SHA-1 result
        // keeps offset+3 in range.
        int offset = hash[hash.length - 1] & 0xf;
        // Clearing the top bit keeps the 31-bit value positive before the modulo.
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        String code = Integer.toString(binary % 1000000);
        // Left-pads to six digits, for example 4821 becomes "004821".
        while (code.length() < DIGITS) {
            code = "0" + code;
        }
        return code;
    }
}
