/*
 * A Glide RequestBuilder subclass that narrows the return type of its chained calls to
 * LenovoRequestBuilder, so callers of LenovoRequestManager keep this type through apply, listener
 * and load. Most overrides call Glide and return this, while the download-only path and clone also
 * produce this class.
 */
package com.zalsatec.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

public class LenovoRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copy constructor for derived builders such as the download-only File request; it takes its
     * state from other.
     */
    LenovoRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    LenovoRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                         Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public LenovoRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the cast to this subclass holds.
        return (LenovoRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    protected LenovoRequestBuilder<File> getDownloadOnlyRequest() {
        // Glide's own version builds a plain RequestBuilder here, so this override keeps
        // download-only requests in the subclass type.
        return new LenovoRequestBuilder<>(File.class,  this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public LenovoRequestBuilder<TranscodeType> apply(
            BaseRequestOptions<?> options) {
        super.apply(options);
        return this;
    }

    @Override
    public LenovoRequestBuilder<TranscodeType> listener(
            RequestListener<TranscodeType> transitionOptions) {
        super.listener(transitionOptions);
        return this;
    }

    @Override
    public LenovoRequestBuilder<TranscodeType> load(Object object) {
        super.load(object);
        return this;
    }

    @Override
    public LenovoRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    @Override
    public LenovoRequestBuilder<TranscodeType> load(File file) {
        super.load(file);
        return this;
    }

    @Override
    public LenovoRequestBuilder<TranscodeType> load(
            Integer resourceId) {
        // The cast relies on Glide handing back a builder of this runtime class, either this
        // object or a clone of it.
        return (LenovoRequestBuilder<TranscodeType>) super.load(resourceId);
    }
}
