package com.zalsatec.image;

import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

/**
 * Adds a prepare step, a conflict check and a second priority to IAsyncOperation.
 */
public interface ImageOperation extends IAsyncOperation {
    void prepare();
    boolean conflictsWith(ImageOperation op);
    int getPriority2();
}
