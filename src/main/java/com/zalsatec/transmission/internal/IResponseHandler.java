/*
 * Callbacks that a transfer request reports to as it moves through its lifecycle, each given the
 * request whose task changed.
 */
package com.zalsatec.transmission.internal;

public interface IResponseHandler {
    void onStart(AsyncRequest asyncRequest);

    void onWait(AsyncRequest asyncRequest);

    void onFailure(AsyncRequest asyncRequest);

    void onProgress(AsyncRequest asyncRequest);

    void onPause(AsyncRequest asyncRequest);

    void onCancel(AsyncRequest asyncRequest);

    void onFinish(AsyncRequest asyncRequest);
}
