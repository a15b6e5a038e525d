/*
 * Hands a bitmap load started by showImageprivate60 to the UI: it keeps the adapter, the file and
 * whether an original was cached when loading began, and posts each result to the UI thread as a
 * BitmapLoadRunnable, because that runnable changes views.
 */
package com.zalreren.previewmudule.controller.activity;

import android.graphics.drawable.BitmapDrawable;

import com.zalsatec.baselibrary.model.FileEntity;

class BitmapLoadCallback implements com.zalsatec.imageloader.ImageLoader.ImageLoadCallback {
    final boolean cached;
    final PreviewPhotoActivity.ImagePagerAdapter adapter;
    final FileEntity entity;

    BitmapLoadCallback(final PreviewPhotoActivity.ImagePagerAdapter adapter, final FileEntity file, final boolean cache) {
        this.adapter = adapter;
        this.entity = file;
        this.cached = cache;
    }

    @Override
    public void onImageLoaded(int resultCode, String path, BitmapDrawable bitmapDrawable) {
        ((PreviewPhotoActivity) adapter.getContext()).runOnUiThread(new BitmapLoadRunnable(this, resultCode, bitmapDrawable, path));
    }
}
