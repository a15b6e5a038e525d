package com.ss.android.larksso;

/**
 * Stand-in for the Lark SSO SDK's IGetDataCallback (served by no registry).
 */
public interface IGetDataCallback {
    void onSuccess(CallBackData data);

    void onError(CallBackData data);
}
