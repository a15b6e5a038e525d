package com.zalsatec.baseutil.image.imgPrivate;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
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

import java.io.File;

public class LoadLocalImageOperation extends AsyncImageOperation {
    private FileEntity mFileEntity = null;
    private ImageLoaderPrivate.OnImageRetrievedListener mListener;
    /**
     * Selects the cache slot, the target size and the decode method. The path-plus-size
     * constructor always sets SELF_DEFINED.
     */
    private int mImageType;
    private ImageView mImageView;
    private BitmapDrawable mBitmapDrawable;
    private int mStatusCode;
    private String mImagePath;
    private String mFilePath;
    /**
     * Requested size for path loads. A zero in either dimension makes exec use the cache size of
     * mImageType instead.
     */
    private int mWidth;
    private int mHeight;

    /**
     * When true, exec takes a video thumbnail and ignores the size and type for decoding.
     */
    private boolean mIsVideo;

    /**
     * 加载缓存文件的构造参数
     *
     * @param fileEntity
     * @param imageType
     * @param listener
     */
    public LoadLocalImageOperation(FileEntity fileEntity, int imageType,
                                   ImageLoaderPrivate.OnImageRetrievedListener listener) {
        this.mImageType = imageType;
        this.mFileEntity = fileEntity;
        this.mListener = listener;
    }

    public LoadLocalImageOperation(FileEntity fileEntity, int imageType,
                                   ImageView imageView) {
        this.mImageType = imageType;
        this.mFileEntity = fileEntity;
        this.mImageView = imageView;
    }

    public LoadLocalImageOperation(String path, int imageType,
                                   ImageLoaderPrivate.OnImageRetrievedListener listener) {
        this.mFilePath = path;
        this.mImageType = imageType;
        this.mListener = listener;
    }

    /**
     * The only constructor that takes both a listener and an ImageView. Because post prefers the
     * listener, the view then serves only hasSameTarget.
     */
    public LoadLocalImageOperation(String path, int width, int height,
                                   ImageLoaderPrivate.OnImageRetrievedListener listener, boolean isVideo, ImageView imageView) {
        this.mFilePath = path;
        this.mWidth = width;
        this.mHeight = height;
        this.mListener = listener;
        this.mIsVideo = isVideo;
        this.mImageView = imageView;
        this.mImageType = Constants.IMAGE_LOAD_TYPE_SELF_DEFINED;
    }

    @Override
    public int isSame(IAsyncOperation operation) {
        if (operation == null || !(operation instanceof LoadLocalImageOperation)) {
            return -1;
        }

        LoadLocalImageOperation op = (LoadLocalImageOperation) operation;
        // Entity loads match on path, pathType, neid, rev and image type, but not on hash.
        if (mFileEntity != null && op.mFileEntity != null) {
            if (mFileEntity.path.equals(op.mFileEntity.path)
                    && mFileEntity.pathType.equals(op.mFileEntity.pathType)
                    && mFileEntity.neid == op.mFileEntity.neid
                    && mFileEntity.rev.equals(op.mFileEntity.rev)
                    && mImageType == op.mImageType) {
                return 0;
            }
        } else if (mFilePath != null && op.mFileEntity == null) {
            if (mFilePath.equals(op.mFilePath))
                return 0;
        }
        return -1;
    }

    @Override
    public boolean needAccessNet() {
        return false;
    }

    @Override
    public boolean hasSameTarget(IAsyncImageOperation operation) {
        // Matches by ImageView reference, and only among LoadLocalImageOperation instances. An
        // operation without a view never matches.
        if (mImageView == null)
            return false;
        return operation != null && operation instanceof LoadLocalImageOperation
                && ((LoadLocalImageOperation) operation).mImageView == mImageView;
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
    protected void exec() throws Exception {
        // An empty path string falls through to the FileEntity branch.
        if (mFilePath != null && !TextUtils.isEmpty(mFilePath)) {
            // For path loads the memory cache key is the FileHashUtils of the path itself, not of the
            // download path.
            String key = FileHashUtils.getStrMd5(mFilePath);
            int width;
            int height;
            // Example: width 200 with height 0 makes both values come from the cache size of
            // mImageType, so the 200 is dropped.
            if (0 == mWidth || 0 == mHeight) {
                width = getCacheImageWidth(mImageType);
                height = getCacheImageHeight(mImageType);
            } else {
                width = mWidth;
                height = mHeight;
            }
            Bitmap bitmap = null;
            //若为短视频则设置视频缩略图
            if (mIsVideo) {
                // Takes a MINI_KIND thumbnail of the video file. The result is still cached under
                // mImageType.
                bitmap = ThumbnailUtils.createVideoThumbnail(mFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                switch (mImageType) {
                    // The LARGE type decodes nothing here, so a path load of that type leaves
                    // bitmap null and reports failure.
                    case Constants.IMAGE_LOAD_TYPE_LARGE:
                        break;
                    case Constants.IMAGE_LOAD_TYPE_MEDIUM:
                        // MEDIUM decodes with GlBitmapDecoder at no target size. Other types use a
                        // sampled decode bounded by width and height.
                        bitmap = GlBitmapDecoder.decode(mFilePath);
                        break;
                    default:
                        bitmap = ImageResizeUtilBase.decodeSampledBitmapFromFile(mFilePath, width, height);
                        break;
                }
            }


            if (bitmap != null) {
                ThumbnailCache.getInstance(mImageType)
                        .put(key, bitmap);

                mImagePath = "file://" + mFilePath;
                mStatusCode = Constants.IMAGE_LOAD_STATE_SUCCESS;
                mBitmapDrawable = new TaggedBitmapDrawable(ContextBase
                        .getInstance().getResources(), bitmap);

            } else {
                // The path is set even on failure, but post passes null instead whenever the
                // status is not success.
                mImagePath = "file://" + mFilePath;
                mBitmapDrawable = null;
                mStatusCode = Constants.IMAGE_LOAD_STATE_FAILED;
            }
        } else {
            // With neither a path nor an entity, exec returns and leaves status, path and drawable
            // at their field defaults.
            if (mFileEntity == null)
                return;

            switch (mImageType) {
                // SMALL falls through into the MEDIUM case when its own cache file is absent. For
                // example, a SMALL load with only a medium cache file decodes that file at the
                // small size and stores it in the SMALL cache, because loadLocalImage uses
                // mImageType. A found cache file always ends exec, even if decoding fails.
                case Constants.IMAGE_LOAD_TYPE_SMALL: {
                    File thumbnail = getCacheImage(mFileEntity, Constants.IMAGE_LOAD_TYPE_SMALL);
                    if (thumbnail != null) {
                        mBitmapDrawable = loadLocalImage(thumbnail);
                        mImagePath = "file://" + thumbnail.getAbsolutePath();
                        mStatusCode = mBitmapDrawable != null ? Constants.IMAGE_LOAD_STATE_SUCCESS
                                : Constants.IMAGE_LOAD_STATE_FAILED;
                        return;
                    }
                }
                // 未命中则继续尝试类型1的缓存
                case Constants.IMAGE_LOAD_TYPE_MEDIUM: {
                    File thumbnail = getCacheImage(mFileEntity, Constants.IMAGE_LOAD_TYPE_MEDIUM);
                    if (thumbnail != null) {
                        mBitmapDrawable = loadLocalImage(thumbnail);
                        mImagePath = "file://" + thumbnail.getAbsolutePath();
                        mStatusCode = mBitmapDrawable != null ? Constants.IMAGE_LOAD_STATE_SUCCESS
                                : Constants.IMAGE_LOAD_STATE_FAILED;
                        return;
                    }
                }
            }

            // LARGE returns the original file's path without decoding. It leaves mBitmapDrawable
            // null but still reports success.
            if (mImageType == Constants.IMAGE_LOAD_TYPE_LARGE) {
                File thumbnail = getOriginalImage(mFileEntity);
                if (thumbnail != null) {
                    mImagePath = "file://" + thumbnail.getAbsolutePath();
                    mStatusCode = Constants.IMAGE_LOAD_STATE_SUCCESS;
                    return;
                }
            }

            // Reached when no cache file was used. The original is compressed into the cache file
            // for this type at the type's size, and that new cache file is then decoded.
            File original = getOriginalImage(mFileEntity);

            if (original != null) {

                File cache = getCacheFile(mFileEntity, mImageType);
                int width = getCacheImageWidth(mImageType);
                int height = getCacheImageHeight(mImageType);
                ImageResizeUtilBase.compressBitmap(original.getAbsolutePath(),
                        cache.getAbsolutePath(), width, height);

                mImagePath = "file://" + cache.getAbsolutePath();
                if (mImageType != Constants.IMAGE_LOAD_TYPE_LARGE) {
                    mBitmapDrawable = loadLocalImage(cache);
                } else {
                    mImagePath = original.getAbsolutePath();
                }

                // LARGE counts as success without a drawable. Other types need a decoded drawable.
                mStatusCode = (mImageType == Constants.IMAGE_LOAD_TYPE_LARGE || mBitmapDrawable != null)
                        ? Constants.IMAGE_LOAD_STATE_SUCCESS : Constants.IMAGE_LOAD_STATE_FAILED;
            } else {
                mStatusCode = Constants.IMAGE_LOAD_STATE_FAILED;
            }
        }
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            // With no listener, the view is updated only on success with a drawable, so a failed
            // or LARGE load leaves the view unchanged.
            if (mImageView != null && mStatusCode == Constants.IMAGE_LOAD_STATE_SUCCESS
                    && mBitmapDrawable != null) {
                mImageView.setImageDrawable(mBitmapDrawable);
            }
            return;
        }

        if (mStatusCode == Constants.IMAGE_LOAD_STATE_SUCCESS) {
            mListener.onImageRetrieved(mStatusCode, mImagePath, mBitmapDrawable);
        } else {
            // Failure reaches the listener with a null path and a null drawable, whatever exec
            // stored.
            mListener.onImageRetrieved(mStatusCode, null, null);
        }
    }

    @Override
    public int getImageType() {
        return mImageType;
    }

    /**
     * Decodes a local file for the current type, stores the bitmap in that type's ThumbnailCache
     * and wraps it in a TaggedBitmapDrawable. Returns null when decoding fails, and nothing is
     * cached then.
     */
    private BitmapDrawable loadLocalImage(File cache) {
        // Keyed by the FileHashUtils of the download path, the same key LoadRemoteImageOperation uses, so
        // both fill one memory cache entry per type.
        String key = FileHashUtils.getStrMd5(buildDownloadPath(mFileEntity));

        int width = getCacheImageWidth(mImageType);
        int height = getCacheImageHeight(mImageType);

        Bitmap bitmap;

        // SMALL uses the sampled decode only. Other types try GlBitmapDecoder first and fall back
        // to the sampled decode at the type's size.
        if (mImageType == Constants.IMAGE_LOAD_TYPE_SMALL) {
            bitmap = ImageResizeUtilBase.decodeSampledBitmapFromFile(
                    cache.getAbsolutePath(), width, height);
        } else {
            bitmap = GlBitmapDecoder.decode(cache
                    .getAbsolutePath());

            if (bitmap == null)
                bitmap = ImageResizeUtilBase.decodeSampledBitmapFromFile(
                        cache.getAbsolutePath(), width, height);
        }

        if (bitmap == null)
            return null;

        ThumbnailCache.getInstance(mImageType).put(key,
                bitmap);

        return new TaggedBitmapDrawable(ContextBase.getInstance()
                .getResources(), bitmap);
    }
}
