package com.zalsatec.image;

import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

/**
 * Adds a prepare step, a conflict check and a second priority to IAsyncOperation.
 */
public interface ImageOperation extends IAsyncOperation {
    void prepare();
    boolean conflictsWith(ImageOperation op);
    int getPriority2();

    /**
     * 0 thumbnail, 1 medium, 2 large, 3 gif, 4 note image: the queue the operation waits in.
     */
    int getImageType();
}
