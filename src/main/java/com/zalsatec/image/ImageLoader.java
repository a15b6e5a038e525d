/*
 * Loads images through Glide, keeping the original fetched data in Glide's disk cache. Thumbnail
 * calls build a sized preview URL with AsyncImageOperation and load it without a forced size,
 * while the other calls take a given URL and size. Every view load passes through loadImageInto,
 * which adds the session parameter to http URLs, forces a size only when both dimensions are real,
 * and reports success or failure to an optional listener. loadFileAsync instead resolves a URL to
 * a local File on its own thread.
 */
package com.zalsatec.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.common.SessionParams;

import java.io.File;
import java.util.concurrent.Future;

public class ImageLoader {
    /**
     * Blocks on Glide's future inside a new thread; any exception leaves the file null, and the
     * callback, which must not be null, is invoked on that background thread.
     */
    public static void loadFileAsync(final Context context, final String url, final FileLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    Future<File> future = Glide.with(context).asFile().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)).load(url).submit();
                    file = future.get();
                } catch (Exception e) {
                }
                callback.onFileLoaded(file);
            }
        }).start();
    }

    public static void loadThumbnail(Context context, FileEntity fe, int size, View imageView, final ImageStateListener imageStateListener) {
        // Integer.MIN_VALUE for both dimensions means no forced size; the size is already carried
        // by the URL's width and height parameters.
        loadImageInto(context, AsyncImageOperation.getSizedPreviewUrl(fe, size), Integer.MIN_VALUE, Integer.MIN_VALUE, imageView, imageStateListener);
    }

    public static void loadThumbnail(Context context, Favorite ft, int size, View imageView, final ImageStateListener imageStateListener) {
        loadImageInto(context, AsyncImageOperation.getSizedPreviewUrl(ft, size), Integer.MIN_VALUE, Integer.MIN_VALUE, imageView, imageStateListener);
    }
    public static void loadImage(Context context, String imageUrl, int size, View imageView) {
        loadSizedImage(context, imageUrl, size, imageView, null);
    }

    /**
     * Passing Integer.MIN_VALUE for both dimensions skips the forced size, as the thumbnail calls
     * do.
     */
    public static void loadImage(Context context, String imageUrl, int width, int height, ImageView imageView) {
        loadImageInto(context, imageUrl, width, height, imageView, null);
    }

    private static void loadImageInto(Context context, String imageUrl, int width, int height, View view, final ImageStateListener imageStateListener) {
        final String finalUrl;
        // The prefix test also matches https; other URLs, such as local paths, are loaded without
        // the session parameter.
        if (imageUrl.startsWith("http")) {
            finalUrl = imageUrl.concat(SessionParams.getAmpersandSParam());
        } else {
            finalUrl = imageUrl;
        }

        // DiskCacheStrategy.DATA keeps the original downloaded bytes on disk rather than the
        // resized result.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                .load(finalUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));

        // Only apply an explicit override size when both dimensions are given
        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE)
            drawableRequestBuilder.apply(RequestOptions.overrideOf(width, height));

        // The target accepts any View, but only an ImageView gets the drawable; for other views
        // the listener is the only way the result is delivered.
        drawableRequestBuilder.into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                if (imageStateListener != null) {
                    imageStateListener.onImageState(AppConstants.resultSort, finalUrl, drawable);
                }

                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (imageStateListener != null) {
                    imageStateListener.onImageState(AppConstants.resultNone, finalUrl, null);
                }
            }

            // Nothing is done when the request is cleared, so an ImageView keeps the drawable last
            // set.
            @Override
            protected void onResourceCleared(Drawable placeholderDrawable) {
            }
        });
    }

    private static void loadSizedImage(Context context, String url, int size, View imageView, final ImageStateListener imageStateListener) {
        int width, height;
        // Small uses thumbnail dimensions and every other level uses medium, so large here is not
        // doubled as in getTargetWidth.
        if (size == Constants.IMAGE_LOAD_TYPE_SMALL) {
            width = DisplayUtil.getThumbWidth();
            height = DisplayUtil.getThumbHeight();
        } else {
            width = DisplayUtil.getMediumWidth();
            height = DisplayUtil.getMediumHeight();
        }

        loadImageInto(context, url, width, height, imageView, imageStateListener);
    }

    /**
     * The level argument is ignored and only Glide's memory cache is cleared; Glide requires this
     * call on the main thread.
     */
    public static void clearMemory(int level, Context context) {
        Glide.get(context).clearMemory();

    }

    /**
     * Despite the name, this returns the hash-checked downloaded copy, not a preview-cache entry,
     * and null when none matches.
     */
    public static File getCachedFile(FileEntity fe) {
        return AsyncImageOperation.getDownloadedFile(fe);
    }

    public interface FileLoadCallback {
        void onFileLoaded(File file);
    }

    public interface ImageStateListener {
        /**
         * Receives resultSort with the drawable on success, or resultNone with a null drawable on
         * failure.
         */
        void onImageState(int result, String url, Drawable drawable);
    }
}
