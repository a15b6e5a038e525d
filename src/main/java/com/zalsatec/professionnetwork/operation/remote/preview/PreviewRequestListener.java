/*
 * Callback type that the preview operations share to deliver a result code together with typed
 * data.
 */
package com.zalsatec.professionnetwork.operation.remote.preview;

public interface PreviewRequestListener<T> {

    void onResult(final int resultCode, T data);
}
