/*
 * Looks up an already cached GIF for a FileEntity without using the network, and hands the
 * resulting File to an OnGifRetrievedListener. exec only reads the medium-type cache slot into
 * mGifFile, and post later reads that field, so post relies on running after exec. The operation
 * reports the GIF image type and user priority.
 */
package com.zalsatec.baseutil.image.imgPrivate;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baseutil.image.AsyncImageOperation;
import com.zalsatec.baseutil.image.IAsyncImageOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.io.File;

/**
 * gif获取操作
 *
 */
public class LoadLocalGifOperation extends AsyncImageOperation {
    private FileEntity mFileEntity = null;
    private ImageLoaderPrivate.OnGifRetrievedListener mListener;
    private File mGifFile;

    /**
     * 加载缓存文件的构造参数
     *
     * @param fileEntity
     * @param listener
     */
    public LoadLocalGifOperation(FileEntity fileEntity,
                                 ImageLoaderPrivate.OnGifRetrievedListener listener) {
        this.mFileEntity = fileEntity;
        this.mListener = listener;
    }

    @Override
    public boolean needAccessNet() {
        return false;
    }

    @Override
    public void prepare() {
    }

    @Override
    protected void exec() throws Exception {
        // Only the medium-type cache slot is searched. A null result means there is no cached
        // copy, and post then reports failure.
        mGifFile = getCacheImage(mFileEntity, Constants.IMAGE_LOAD_TYPE_MEDIUM);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        // The exists check also catches a cached File whose disk file is gone by the time post
        // runs. In either failing case the listener gets FAILED and a null file.
        if (mGifFile != null && mGifFile.exists()) {
            mListener.onGifRetrieved(Constants.IMAGE_LOAD_STATE_SUCCESS, mGifFile);
        } else {
            mListener.onGifRetrieved(Constants.IMAGE_LOAD_STATE_FAILED, null);
        }
    }

    @Override
    public int isSame(IAsyncOperation operation) {
        if (operation == null || !(operation instanceof LoadLocalGifOperation)) {
            return -1;
        }

        LoadLocalGifOperation op = (LoadLocalGifOperation) operation;
        // Returns 0 only when path, pathType, neid, rev and hash all match, and -1 for any other
        // operation class. Both operations need a non-null entity with these fields set.
        if (mFileEntity.path.equals(op.mFileEntity.path)
                && mFileEntity.pathType.equals(op.mFileEntity.pathType)
                && mFileEntity.neid == op.mFileEntity.neid
                && mFileEntity.rev.equals(op.mFileEntity.rev)
                && mFileEntity.hash.equals(op.mFileEntity.hash)) {
            return 0;
        }
        return -1;
    }

    /**
     * 获取优先级
     *
     * @return
     */
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    public boolean hasSameTarget(IAsyncImageOperation operation) {
        // Never claims a shared target, so no other operation counts as loading into the same
        // view.
        return false;
    }

    @Override
    public int getImageType() {
        return Constants.IMAGE_LOAD_TYPE_GIF;
    }
}
