/*
 * An image operation that downloads a file's preview at a given size into a cache file and, except
 * for the large size, decodes it into a bitmap, caches it and wraps it in a TaggedBitmapDrawable.
 * execute does the work and records a load state; postExecute then reports to the callback either
 * the local file URI and drawable, or nulls on failure. conflictsWith ties a task to its ImageView
 * so another load for the same view is detected, and isSame treats two tasks as duplicates when
 * the file's identity fields and the size type all match.
 */
package com.zalsatec.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baseview.glimageview.GlBitmapDecoder;
import com.zalsatec.baselibrary.util.image.ImageResizeUtilBase;
import com.zalsatec.image.AsyncImageOperation;
import com.zalsatec.image.ImageOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.io.File;

public class ThumbnailLoadTask extends AsyncImageOperation {
    /**
     * 文件在服务器上的实体
     */
    private FileEntity fileEntity;
    /**
     * 所加载的预览图规格
     */
    private int sizeType;
    /**
     * 图片为本地url
     */
    private String imageUri;
    /**
     * 回调接口
     */
    private ImageLoader.ImageLoadCallback callback;
    /**
     * 加载状态
     */
    private int loadState;
    /**
     * 准备回传的图片
     */
    private BitmapDrawable drawable;

    /**
     * ImageView引用，用于判断任务冲突
     */
    private ImageView imageView;

    public ThumbnailLoadTask(FileEntity entity, int sizeType, ImageLoader.ImageLoadCallback callback, ImageView imageView) {
        this.sizeType = sizeType;
        this.fileEntity = entity;
        this.callback = callback;
        this.imageView = imageView;
    }

    /**
     * Tasks without an ImageView never conflict; otherwise two thumbnail tasks conflict only when
     * they hold the very same ImageView instance, compared by reference.
     */
    @Override
    public boolean conflictsWith(ImageOperation anotherOp) {
        //如果没有ImageView则不冲突
        if (imageView == null) {
            return false;
        }
        return anotherOp != null && anotherOp instanceof ThumbnailLoadTask &&
                ((ThumbnailLoadTask) anotherOp).imageView == imageView;
    }

    @Override
    protected void execute() throws Exception {
        // The URL, cache file and target width and height all depend on sizeType.
        String imageUrl = getSizedPreviewUrl(fileEntity, sizeType);
        File cacheFile = getCacheFile(fileEntity, sizeType);
        int requestWidth = getTargetWidth(sizeType);
        int requestHeight = getTargetHeight(sizeType);

        // A null or absent file makes the load resultNone and leaves drawable unset.
        File file = ImageFileDownloader.downloadFileAtomically(imageUrl, cacheFile);
        if (file != null && file.exists()) {
            // Success is recorded before decoding, so the large size returns below with
            // requestSort and a file URI but no drawable.
            loadState = AppConstants.requestSort;
            // The key hashes the unsized preview URL, so one file has the same key at every size;
            // sizes stay apart because the cache instance is picked by sizeType.
            String key = FileHashUtils.md5Hex(getPreviewUrl(fileEntity));
            Bitmap bitmap = null;
            imageUri = "file://" + file.getAbsolutePath();
            //规格为2时只回传本地地址，不解码bitmap
            if (sizeType == Constants.IMAGE_LOAD_TYPE_LARGE) return;
            // Medium tries GlBitmapDecoder first and falls back to sampled decoding at the target
            // size when it returns null; every other size decodes sampled directly.
            if (sizeType != Constants.IMAGE_LOAD_TYPE_MEDIUM) {
                bitmap = ImageResizeUtilBase.decodeSampledBitmap(file.getAbsolutePath(), requestWidth, requestHeight);
            } else {
                bitmap = GlBitmapDecoder.decode(file.getAbsolutePath());
                if (bitmap == null) {
                    bitmap = ImageResizeUtilBase.decodeSampledBitmap(file.getAbsolutePath(), requestWidth, requestHeight);
                }
            }
            // A failed decode overrides the earlier success state, so postExecute reports nulls.
            if (bitmap == null) {
                loadState = AppConstants.resultNone;
                return;
            }
            ThumbnailCache.getInstance(sizeType).put(key, bitmap);
            drawable = new TaggedBitmapDrawable(ContextBase.getInstance().getResources(), bitmap);
        } else {
            loadState = AppConstants.resultNone;
        }

    }

    @Override
    protected void postExecute() throws Exception {
        // Without a callback the bitmap is still cached; only the report is skipped.
        if (callback == null) return;
        if (loadState == AppConstants.requestSort) {
            callback.onImageLoaded(loadState, imageUri, drawable);
        } else {
            callback.onImageLoaded(loadState, null, null);
        }
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    /**
     * Returns 0 for a duplicate and -1 otherwise; path, pathType, neid, rev, hash and sizeType
     * must all match, so a new rev of the same path counts as a different task.
     */
    @Override
    public int isSame(IAsyncOperation op) {
        if (op == null || !(op instanceof ThumbnailLoadTask)) {
            return -1;
        }
        ThumbnailLoadTask anotherTask = (ThumbnailLoadTask) op;
        return (fileEntity.path.equals(anotherTask.fileEntity.path) &&
                fileEntity.pathType.equals(anotherTask.fileEntity.pathType) &&
                fileEntity.neid == anotherTask.fileEntity.neid &&
                fileEntity.rev.equals(anotherTask.fileEntity.rev) &&
                fileEntity.hash.equals(anotherTask.fileEntity.hash) && sizeType == anotherTask.sizeType) ? 0 : -1;
    }

    /**
     * The size type is reused as the secondary priority value.
     */
    @Override
    public int getPriority2() {
        return sizeType;
    }

    /**
     * Reports the small image type whatever sizeType this task loads.
     */
    @Override
    public int getImageType() {
        return Constants.IMAGE_LOAD_TYPE_SMALL;
    }

    @Override
    public boolean needAccessNet() {
        return true;
    }
}
