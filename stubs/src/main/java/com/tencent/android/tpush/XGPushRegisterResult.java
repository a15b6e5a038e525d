package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent push SDK's XGPushRegisterResult (served by no registry).
 */
public class XGPushRegisterResult {
    String token;

    public String getToken() {
        return token;
    }
}
