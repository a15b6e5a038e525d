package com.zalsatec.baselibrary.util.otp.totp;

/**
 * Counts the time steps since the start time (RFC 6238: T = (now - T0) / X), all in seconds.
 */
public class TotpCounter {
    private final long timeStep;
    private final long startTime;

    public TotpCounter(long timeStep, long startTime) {
        this.timeStep = timeStep;
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getValueAtTime(long time) {
        return Math.floorDiv(time - startTime, timeStep);
    }
}
