/*
 * Applies one bitmap load result to the page registered under the file's neid in the adapter's
 * holderMap and viewGroupMap. The loading indicator is hidden first in every case. A resultNone
 * code shows the refresh layout; otherwise the bitmap goes into the page, a cached original is
 * swapped in by setOriginalBitmap, and the check-original button's visibility is settled.
 */
package com.zalreren.previewmudule.controller.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.image.ImageLoader;

import java.io.File;

class BitmapLoadRunnable implements Runnable {
    final BitmapLoadCallback callback;
    final int code;
    final BitmapDrawable drawable;
    final String key;

    BitmapLoadRunnable(final BitmapLoadCallback callback, final int code,
                       final BitmapDrawable drawable, final String key) {
        this.callback = callback;
        this.code = code;
        this.drawable = drawable;
        this.key = key;
    }

    @Override
    public void run() {
        Log.e("PreviewPhotoActivity", "setImage onImageRetrieved:" + callback.entity.path);

        callback.adapter.holderMap.get(callback.entity.neid).loadingView.setVisibility(View.GONE);

        // resultNone means nothing was loaded, so the page offers its refresh button, whose
        // handler starts the load again.
        if (code == AppConstants.resultNone) {
            callback.adapter.holderMap.get(callback.entity.neid).refreshLayout.setVisibility(View.VISIBLE);
        } else {
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                callback.adapter.setBitmap(callback.adapter.viewGroupMap.get(callback.entity.neid),
                        callback.adapter.holderMap.get(callback.entity.neid), key, bitmap);
            } else {
                // setBitmap ignores a null bitmap, so this call leaves the page as it was.
                callback.adapter.setBitmap(callback.adapter.viewGroupMap.get(callback.entity.neid),
                        callback.adapter.holderMap.get(callback.entity.neid), key, null);
            }
            // The loader answers the medium picture; a downloaded original is shown over it.
            File cachedFile = ImageLoader.getCachedFile(callback.entity);
            if (cachedFile != null) {
                callback.adapter.setOriginalBitmap(callback.adapter.holderMap.get(callback.entity.neid), cachedFile.getAbsolutePath());
            }

            //显示查看原图按钮
            if (!callback.cached && callback.entity.bytes > 0 && callback.entity.canDownload() &&
                    !callback.entity.path.toLowerCase().endsWith(".gif") && !((PreviewPhotoActivity) callback.adapter.getContext()).isPastVersionPreview) {
                // Shown only when no original was cached at load start, the file has bytes and
                // download rights, is not a .gif and this is not a past-version preview.
                callback.adapter.holderMap.get(callback.entity.neid).checkOriginText.setVisibility(View.VISIBLE);
            }

            // Runs last, so an unsupported extension hides the button even when the step above
            // showed it.
            if (FileTypeUtils.isUnsurportedImageExtension(callback.entity.path)) {
                callback.adapter.holderMap.get(callback.entity.neid).checkOriginText.setVisibility(View.GONE);
            }
        }
    }
}
