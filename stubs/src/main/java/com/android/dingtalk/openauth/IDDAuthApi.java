package com.android.dingtalk.openauth;

/**
 * Stand-in for the DingTalk open-auth SDK's IDDAuthApi (served by no registry).
 */
public interface IDDAuthApi {
    boolean authLogin();
}
