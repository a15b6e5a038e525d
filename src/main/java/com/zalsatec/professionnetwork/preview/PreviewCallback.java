/*
 * Generic callback used by the preview operations, receiving a response code and a typed result.
 */
package com.zalsatec.professionnetwork.preview;

public interface PreviewCallback<T> {
    void onResult(int code, T result);
}
