package com.zalsatec.baselibrary.util.otp.time;

/**
 * ask system clock for the current time
 */
public class SystemWallClock implements Clock {

    /**
     * Gets System current time
     *
     * @return System's current time in milliseconds since 1970
     */
    @Override
    public long currentTimeMillis() {
        // Wall-clock time can jump when the device clock is changed.
        return System.currentTimeMillis();
    }
}
