/*
 * Counterpart of BitmapLoadCallback for showImagepublic: it keeps the adapter, the file and the
 * cached-at-start flag, and posts each Drawable result to the UI thread as a DrawableLoadRunnable,
 * which changes views.
 */
package com.zalreren.previewmudule.controller.activity;

import android.graphics.drawable.Drawable;

import com.zalsatec.image.ImageLoader;
import com.zalsatec.baselibrary.model.FileEntity;

class DrawableLoadCallback implements ImageLoader.ImageStateListener {
    final PreviewPhotoActivity.ImagePagerAdapter adapter;
    final FileEntity entity;
    final boolean cached;

    DrawableLoadCallback(final PreviewPhotoActivity.ImagePagerAdapter adapter, final FileEntity file, final boolean cache) {
        this.adapter = adapter;
        this.entity = file;
        this.cached = cache;
    }

    @Override
    public void onImageState(int resultCode, String path, Drawable drawable) {
        ((PreviewPhotoActivity) adapter.getContext()).runOnUiThread(new DrawableLoadRunnable(this, resultCode, drawable, path));
    }
}
