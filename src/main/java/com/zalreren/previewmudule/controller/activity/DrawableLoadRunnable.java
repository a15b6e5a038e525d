/*
 * Applies a Drawable load result, on the UI thread, to the page found by the file's neid in the
 * adapter's maps. The loading indicator is hidden before anything else, and resultNone shows the
 * refresh layout. A BitmapDrawable starts a Glide download of the same key into
 * OriginalFileTarget, which shows the downloaded file in imageView; a GifDrawable contributes only
 * its first frame. The check-original button then follows the same rules as in BitmapLoadRunnable.
 */
package com.zalreren.previewmudule.controller.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.util.FileTypeUtils;

import java.io.File;

class DrawableLoadRunnable implements Runnable {
    final DrawableLoadCallback callback;
    final int code;
    final Drawable drawable;
    final String key;

    DrawableLoadRunnable(final DrawableLoadCallback callback, final int code,
                         final Drawable drawable, final String key) {
        this.callback = callback;
        this.code = code;
        this.drawable = drawable;
        this.key = key;
    }

    @Override
    public void run() {
        Log.e("PreviewPhotoActivity", "setImage onImageRetrieved:" + callback.entity.path);
        callback.adapter.holderMap.get(callback.entity.neid).loadingView.setVisibility(View.GONE);

        if (code == AppConstants.resultNone) {
            callback.adapter.holderMap.get(callback.entity.neid).refreshLayout.setVisibility(View.VISIBLE);
        } else {
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    // The drawable itself is not placed in the view here; the page is filled once
                    // Glide delivers the file for key to OriginalFileTarget.
                    Glide.with(((PreviewPhotoActivity) callback.adapter.getContext())).download(key)
                            .into(new OriginalFileTarget(this));
                    File cachedFile = ImageLoader.getCachedFile(callback.entity);
                    // A cached original whose bounds can be read replaces imageView with
                    // originalImageView straight away.
                    if (cachedFile != null) {
                        String path = cachedFile.getAbsolutePath();
                        callback.adapter.setOriginalBitmap(callback.adapter.holderMap.get(callback.entity.neid), path);
                    }
                } else {
                    // Drawables that are neither BitmapDrawable nor GifDrawable leave the page
                    // unchanged apart from the hidden loading indicator.
                    if (drawable instanceof GifDrawable) {
                        Bitmap bitmap = ((GifDrawable) drawable).getFirstFrame();
                        callback.adapter.setBitmap(callback.adapter.viewGroupMap.get(callback.entity.neid),
                                callback.adapter.holderMap.get(callback.entity.neid), key, bitmap);
                    }
                }
            } else {
                callback.adapter.setBitmap(callback.adapter.viewGroupMap.get(callback.entity.neid),
                        callback.adapter.holderMap.get(callback.entity.neid), key, null);
            }

            //显示查看原图按钮
            if (!callback.cached && callback.entity.bytes > 0 && callback.entity.canDownload() &&
                    !callback.entity.path.toLowerCase().endsWith(".gif") && !((PreviewPhotoActivity) callback.adapter.getContext()).isPastVersionPreview) {
                callback.adapter.holderMap.get(callback.entity.neid).checkOriginText.setVisibility(View.VISIBLE);
            }

            // Runs after the show rule, so an unsupported extension always ends with the button
            // hidden.
            if (FileTypeUtils.isUnsurportedImageExtension(callback.entity.path)) {
                callback.adapter.holderMap.get(callback.entity.neid).checkOriginText.setVisibility(View.GONE);
            }
        }
    }
}
