/*
 * A Glide RequestManager that hands out LenovoRequestBuilder instances and makes its default
 * options LenovoRequestOptions. Glide's asBitmap, asDrawable, asFile, asGif and load methods build
 * their requests through as(), so overriding as() is what lets the casts in the other overrides
 * hold.
 */
package com.zalsatec.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class LenovoRequestManager extends RequestManager {
    public LenovoRequestManager(Glide glide, Lifecycle treeNode,
                                RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, treeNode, requestManagerTreeNode, context);
    }

    @Override
    public LenovoRequestBuilder<Bitmap> asBitmap() {
        return (LenovoRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public LenovoRequestBuilder<Drawable> asDrawable() {
        return (LenovoRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public LenovoRequestBuilder<File> asFile() {
        return (LenovoRequestBuilder<File>) super.asFile();
    }

    @Override
    public LenovoRequestBuilder<GifDrawable> asGif() {
        return (LenovoRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public <ResourceType> LenovoRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Single point where builders are created; glide and context are the protected fields set
        // by the superclass constructor.
        return new LenovoRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public LenovoRequestBuilder<Drawable> load(String string) {
        // Glide's load(String) goes through asDrawable(), so the result is already a
        // LenovoRequestBuilder.
        return (LenovoRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public LenovoRequestBuilder<Drawable> load(File file) {
        return (LenovoRequestBuilder<Drawable>) super.load(file);
    }

    // Wraps plain options so that the request always carries LenovoRequestOptions.
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof LenovoRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // apply copies the settings of the plain options onto a fresh LenovoRequestOptions, so
            // what the caller chose is kept.
            super.setRequestOptions(new LenovoRequestOptions().apply(options));
        }
    }
}
