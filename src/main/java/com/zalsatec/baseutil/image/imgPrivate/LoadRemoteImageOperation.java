/*
 * Downloads an image for a FileEntity into the cache file of the requested type. Except for the
 * LARGE type, it then decodes the file into a bitmap for the memory cache and a drawable. exec
 * fills mStatusCode, mImagePath and mBitmapDrawable, and post reads them to call the listener, so
 * post relies on running after exec. The ImageView is never drawn into here; it only lets
 * hasSameTarget spot another remote load aimed at the same view. isSame lets a queue recognise
 * duplicate downloads.
 */
package com.zalsatec.baseutil.image.imgPrivate;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.image.ImageResizeUtilBase;
import com.zalsatec.baseutil.image.AsyncImageOperation;
import com.zalsatec.baseutil.image.IAsyncImageOperation;
import com.zalsatec.baseview.glimageview.GlBitmapDecoder;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.imageloader.TaggedBitmapDrawable;
import com.zalsatec.imageloader.ThumbnailCache;
import com.zalsatec.imageloader.ImageFileDownloader;

import java.io.File;

public class LoadRemoteImageOperation extends AsyncImageOperation {
    private FileEntity mFileEntity = null;
    private ImageLoaderPrivate.OnImageRetrievedListener mListener;
    private int mImageType;
    private ImageView mImageView;
    private BitmapDrawable mBitmapDrawable;
    private int mStatusCode;
    private String mImagePath;

    /**
     * 下载图片的构造参数
     *
     * @param fileEntity
     * @param imageType
     * @param listener
     */
    public LoadRemoteImageOperation(FileEntity fileEntity, int imageType,
                                    ImageLoaderPrivate.OnImageRetrievedListener listener) {
        this.mImageType = imageType;
        this.mFileEntity = fileEntity;
        this.mListener = listener;
    }

    public LoadRemoteImageOperation(FileEntity fileEntity, int imageType,
                                    ImageLoaderPrivate.OnImageRetrievedListener listener,
                                    ImageView imageView) {
        this.mImageType = imageType;
        this.mFileEntity = fileEntity;
        this.mListener = listener;
        this.mImageView = imageView;
    }

    @Override
    public int isSame(IAsyncOperation operation) {
        if (operation == null || !(operation instanceof LoadRemoteImageOperation)) {
            return -1;
        }

        LoadRemoteImageOperation op = (LoadRemoteImageOperation) operation;
        // Duplicates need matching path, pathType, neid, rev, hash and image type, so the same
        // file requested at two types gives two downloads. The entities and these fields must be
        // non-null.
        if (mFileEntity.path.equals(op.mFileEntity.path)
                && mFileEntity.pathType.equals(op.mFileEntity.pathType)
                && mFileEntity.neid == op.mFileEntity.neid
                && mFileEntity.rev.equals(op.mFileEntity.rev)
                && mFileEntity.hash.equals(op.mFileEntity.hash)
                && mImageType == op.mImageType) {
            return 0;
        }
        return -1;
    }

    @Override
    public boolean hasSameTarget(IAsyncImageOperation operation) {
        // Matches by ImageView reference, and only among remote image loads. An operation without
        // a view never matches.
        if (mImageView == null)
            return false;

        return operation != null && operation instanceof LoadRemoteImageOperation
                && ((LoadRemoteImageOperation) operation).mImageView == mImageView;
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

    /**
     * 是否需要网络
     *
     * @return
     */
    @Override
    public boolean needAccessNet() {
        return true;
    }

    @Override
    protected void exec() throws Exception {
        // 1.获取下载地址
        String downloadUrl = buildDownloadUrl(mFileEntity, mImageType);
        // 2.获取新缓存文件
        File cacheFile = getCacheFile(mFileEntity, mImageType);
        int width = getCacheImageWidth(mImageType);
        int height = getCacheImageHeight(mImageType);

        // 3.下载并存储文件
        File file = ImageFileDownloader.downloadFileAtomically(downloadUrl,
                cacheFile);
        // A null or missing file from the atomic download ends exec as a failure, with no path and
        // no drawable.
        if (file == null || !file.exists()) {
            mStatusCode = Constants.IMAGE_LOAD_STATE_FAILED;
            return;
        }

        mStatusCode = Constants.IMAGE_LOAD_STATE_SUCCESS;
        // The key is the MD5 of the download path, the same key that loadLocalImage in
        // LoadLocalImageOperation uses for that entity.
        String key = FileHashUtils.getStrMd5(buildDownloadPath(mFileEntity));
        mImagePath = "file://" + file.getAbsolutePath();
        // LARGE stops at the file path. It reports success with a null drawable and puts nothing
        // in the memory cache.
        if (mImageType != Constants.IMAGE_LOAD_TYPE_LARGE) {
            Bitmap bitmap;
            switch (mImageType) {
                // MEDIUM tries GlBitmapDecoder first and falls back to a sampled decode. Other
                // types use the sampled decode only, bounded by the type's cache size.
                case Constants.IMAGE_LOAD_TYPE_MEDIUM:
                    bitmap = GlBitmapDecoder.decode(file.getAbsolutePath());
                    if (bitmap == null) {
                        bitmap = ImageResizeUtilBase.decodeSampledBitmapFromFile(
                                file.getAbsolutePath(), width, height);
                    }
                    break;
                default:
                    bitmap = ImageResizeUtilBase.decodeSampledBitmapFromFile(
                            file.getAbsolutePath(), width, height);
            }

            // A file that downloaded but cannot be decoded still reports failure, even though
            // mImagePath is already set. post then sends nulls.
            if (bitmap == null) {
                mStatusCode = Constants.IMAGE_LOAD_STATE_FAILED;
                return;
            }
            ThumbnailCache.getInstance(mImageType).put(key,
                    bitmap);
            mBitmapDrawable = new TaggedBitmapDrawable(ContextBase
                    .getInstance().getResources(), bitmap);
        }
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mStatusCode == Constants.IMAGE_LOAD_STATE_SUCCESS) {
            mListener.onImageRetrieved(mStatusCode, mImagePath, mBitmapDrawable);
        } else {
            mListener.onImageRetrieved(mStatusCode, null, null);
        }
    }

    @Override
    public int getImageType() {
        return mImageType;
    }
}
