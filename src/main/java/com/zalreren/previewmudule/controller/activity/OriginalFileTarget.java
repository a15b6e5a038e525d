/*
 * Receives the file Glide downloaded for a DrawableLoadRunnable and shows it in that page's
 * imageView, with a double-tap zoom fitted to the picture. Only the bounds are decoded to size the
 * zoom; the view reads the file itself from its URI.
 */
package com.zalreren.previewmudule.controller.activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;

import java.io.File;

class OriginalFileTarget extends SimpleTarget<File> {
    final DrawableLoadRunnable runnable;

    OriginalFileTarget(final DrawableLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResourceReady(File file, Transition<? super File> transition) {
        runnable.callback.adapter.holderMap.get(runnable.callback.entity.neid).imageView.setMinimumDpi(10);
        runnable.callback.adapter.holderMap.get(runnable.callback.entity.neid).imageView.setZoomEnabled(true);
        runnable.callback.adapter.holderMap.get(runnable.callback.entity.neid).imageView.setMinimumScaleType(3);
        runnable.callback.adapter.holderMap.get(runnable.callback.entity.neid).imageView.setDoubleTapZoomStyle(1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        DisplayMetrics dm = runnable.callback.adapter.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The height-to-width ratio uses integer division. On a 1080x2340 screen a 200x900 image
        // fits and 900/200 is 4, so the scale is max(3, 1080/200) = 5.4; a 4000x3000 image is
        // taller than the screen, so it gets max(3, 2340/3000) = 3.
        if (bitmapHeight <= screenHeight && bitmapHeight / bitmapWidth >= 3) {
            float ratioMax = Math.max(3.0f, (float) screenWidth / bitmapWidth);
            runnable.callback.adapter.holderMap.get(runnable.callback.entity.neid).imageView.setDoubleTapZoomScale(ratioMax);
        } else {
            float ratioMax = Math.max(3.0f, (float) screenHeight / bitmapHeight);
            runnable.callback.adapter.holderMap.get(runnable.callback.entity.neid).imageView.setDoubleTapZoomScale(ratioMax);
        }
        runnable.callback.adapter.holderMap.get(runnable.callback.entity.neid).imageView.
                setImage(ImageSource.uri(Uri.fromFile(file)));
    }
}
