package com.zalsatec.baselibrary.util.otp.time;

/**
 * Source of the current time.
 */
public interface Clock {
    /**
     * gets current time
     *
     * @return current time in milliseconds since 1970
     */
    long currentTimeMillis();
}
