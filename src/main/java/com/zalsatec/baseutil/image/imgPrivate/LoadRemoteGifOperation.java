/*
 * Fetches a GIF for a FileEntity, reusing the medium-type cached copy when one exists and
 * otherwise downloading it into a new cache file. exec leaves the resulting File, or null, in
 * mGifFile. post reads it and tells the OnGifRetrievedListener either success with the file or
 * failure with null. The operation declares that it needs network access, runs at user priority
 * and reports the GIF image type.
 */
package com.zalsatec.baseutil.image.imgPrivate;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baseutil.image.AsyncImageOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.imageloader.ImageFileDownloader;

import java.io.File;

/**
 * gif获取操作
 *
 */
public class LoadRemoteGifOperation extends AsyncImageOperation {
    private FileEntity mFileEntity = null;
    private ImageLoaderPrivate.OnGifRetrievedListener mListener;
    private File mGifFile;

    /**
     * 下载图片的构造参数
     *
     * @param fileEntity
     * @param listener
     */
    public LoadRemoteGifOperation(FileEntity fileEntity,
                                  ImageLoaderPrivate.OnGifRetrievedListener listener) {
        this.mFileEntity = fileEntity;
        this.mListener = listener;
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
    public boolean needAccessNet() {
        return true;
    }

    @Override
    protected void exec() throws Exception {
        // 1.先检查gif缓存是否已存在
        mGifFile = getCacheImage(mFileEntity, Constants.IMAGE_LOAD_TYPE_MEDIUM);
        // A cache hit ends exec before any URL is built, so an already cached file is never
        // downloaded again.
        if (mGifFile != null)
            return;

        // 2.获取下载地址
        String downloadUrl = buildDownloadUrl(mFileEntity, 1);
        // 3.获取新缓存文件
        File cacheFile = getCacheFile(mFileEntity, 1);

        // 4.下载并存储文件
        mGifFile = ImageFileDownloader.downloadFileAtomically(downloadUrl,
                cacheFile);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mGifFile != null && mGifFile.exists()) {
            mListener.onGifRetrieved(Constants.IMAGE_LOAD_STATE_SUCCESS, mGifFile);
        } else {
            mListener.onGifRetrieved(Constants.IMAGE_LOAD_STATE_FAILED, null);
        }
    }

    /**
     * 判断两个下载是否同一文件
     */
    @Override
    public int isSame(IAsyncOperation operation) {
        if (operation == null || !(operation instanceof LoadRemoteGifOperation)) {
            return -1;
        }

        LoadRemoteGifOperation op = (LoadRemoteGifOperation) operation;
        // Returns 0 only when path, pathType, neid, rev and hash all match, and -1 otherwise. Both
        // entities and these fields must be non-null.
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
     * 获取图片类型
     *
     * @return
     */
    @Override
    public int getImageType() {
        return Constants.IMAGE_LOAD_TYPE_GIF;
    }
}
