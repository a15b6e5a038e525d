/*
 * A final RequestOptions subclass whose overrides only narrow return types to
 * LenovoRequestOptions, so chained option calls keep this type without casts at each call site.
 * Each override calls Glide's RequestOptions. The casts hold because those methods return either
 * this object or a clone of it, and a clone keeps this runtime class. LenovoRequestManager relies
 * on this class by wrapping any plain options into it.
 */
package com.zalsatec.util.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class LenovoRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public final LenovoRequestOptions lock() {
        // After locking, further changes throw unless autoClone was called, in which case they act
        // on a copy.
        super.lock();
        return this;
    }

    @Override
    public final LenovoRequestOptions dontAnimate() {
        return (LenovoRequestOptions) super.dontAnimate();
    }

    @Override
    public final LenovoRequestOptions dontTransform() {
        return (LenovoRequestOptions) super.dontTransform();
    }

    @Override
    public final LenovoRequestOptions centerCrop() {
        return (LenovoRequestOptions) super.centerCrop();
    }

    @Override
    public final LenovoRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (LenovoRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final LenovoRequestOptions clone() {
        // The clone is unlocked, so it can be changed even when this object is locked.
        return (LenovoRequestOptions) super.clone();
    }

    @Override
    public final LenovoRequestOptions sizeMultiplier(float multiplier) {
        return (LenovoRequestOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public final LenovoRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (LenovoRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final LenovoRequestOptions priority(Priority priority) {
        return (LenovoRequestOptions) super.priority(priority);
    }

    @Override
    public final LenovoRequestOptions skipMemoryCache(boolean flag) {
        return (LenovoRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public final LenovoRequestOptions override(int width, int height) {
        // Fixes the target size in pixels instead of using the view's measured size.
        return (LenovoRequestOptions) super.override(width, height);
    }

    @Override
    public final LenovoRequestOptions signature(Key value) {
        return (LenovoRequestOptions) super.signature(value);
    }

    @Override
    public final <T> LenovoRequestOptions set(Option<T> option, T value) {
        return (LenovoRequestOptions) super.set(option, value);
    }

    @Override
    public final LenovoRequestOptions decode(Class<?> resourceClass) {
        return (LenovoRequestOptions) super.decode(resourceClass);
    }
    
    @Override
    public final LenovoRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (LenovoRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public final LenovoRequestOptions transform(Transformation<Bitmap> transformation) {
        return (LenovoRequestOptions) super.transform(transformation);
    }
    
    @Override
    public final LenovoRequestOptions apply(BaseRequestOptions<?> options) {
        // Merges the given options into this one; fields explicitly set in options take priority.
        return (LenovoRequestOptions) super.apply(options);
    }


    @Override
    public final LenovoRequestOptions autoClone() {
        // Locks this object and makes each later change return a modified copy instead of
        // throwing.
        return (LenovoRequestOptions) super.autoClone();
    }
}
