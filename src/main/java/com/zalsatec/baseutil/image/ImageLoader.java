/*
 * Loads images with Glide into any view and reports each result through a listener. The FileEntity
 * and Favorite overloads build their URLs with AsyncImageOperation. They then pass
 * Integer.MIN_VALUE as width and height, which means no size override, because the size is already
 * in the URL. Local images get an explicit size, either given or derived from the image type.
 * Requests to http URLs get an extra suffix. All loads cache the source data on disk.
 */
package com.zalsatec.baseutil.image;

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
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.tools.CRC32Utils;

import java.io.File;

public class ImageLoader {

  public static void loadImageFromCache(final Context context, final String imgUrl,
                                        final OnImageCacheRetrievedListener listener) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        File result = null;
        try {
          // submit().get() blocks until Glide finishes, which is why this runs on a new thread.
          // Any failure is swallowed and leaves result null.
          result = Glide.with(context).asFile().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)).load(imgUrl).submit().get();
        } catch (Exception e) {
        }
        // The listener is called on the worker thread, not the main thread, with null on failure.
        listener.onImageRetrieved(result);
      }
    }).start();
  }

  public static void loadImage(Context context, FileEntity file, int imageType, View targetContainer, OnImageRetrievedListener listener) {
    String imgUrl = AsyncImageOperation.buildDownloadUrl(file, imageType);
    // The image type only shapes the URL here. The MIN_VALUE sentinel keeps Glide from overriding
    // the size.
    internalLoadImage(context, imgUrl, Integer.MIN_VALUE, Integer.MIN_VALUE, targetContainer, listener);
  }

  public static void loadImage(Context context, Favorite favorite, int imageType, View targetContainer, OnImageRetrievedListener listener) {
    String imgUrl = AsyncImageOperation.buildDownloadUrl(favorite, imageType);
    internalLoadImage(context, imgUrl, Integer.MIN_VALUE, Integer.MIN_VALUE, targetContainer, listener);
  }

  public static void loadImage(Context context, String url, int imageType, View targetContainer, OnImageRetrievedListener listener) {
    internalLoadImage(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE, targetContainer, listener);
  }

  public static void loadLocalImage(Context context, String imgPath, int imageType, View targetContainer) {
    // Goes through the imageType overload, which turns the type into a pixel size. No listener is
    // attached.
    internalLoadImage(context, imgPath, imageType, targetContainer, null);
  }

  public static void loadLocalVideoThumb(Context context, String videoPath, int width, int height, ImageView targetContainer) {
    internalLoadImage(context, videoPath, width, height, targetContainer, null);
  }

  private static void internalLoadImage(Context context, final String url, int width, int height, View targetContainer,
                                        final OnImageRetrievedListener listener) {
    String imgUrl = url;
    if (imgUrl.startsWith("http")) {
      // startsWith("http") matches https too. The suffix is also part of the path reported to the
      // listener and of Glide's cache key.
      imgUrl = imgUrl.concat(CRC32Utils.getHasParamCrc());
    }
    RequestBuilder<Drawable> builder = Glide.with(context).load(imgUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));
    // The size override applies only when both values are real. A single sentinel skips it.
    if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
      builder.apply(RequestOptions.overrideOf(width, height));
    }
    final String path = imgUrl;
    final View target = targetContainer;
    builder.into(new CustomViewTarget<View, Drawable>(targetContainer) {
      @Override
      protected void onResourceCleared(Drawable placeholder) {

      }

      @Override
      public void onLoadFailed(Drawable errorDrawable) {
        if (listener != null) {
          // path is the URL after the suffix was added, not the caller's original.
          listener.onImageRetrieved(Constants.IMAGE_LOAD_STATE_FAILED, path, null);
        }
      }

      @Override
      public void onResourceReady(Drawable resource, Transition transition) {
        if (listener != null) {
          listener.onImageRetrieved(Constants.IMAGE_LOAD_STATE_SUCCESS, path, resource);
        }
        // The listener runs first. Only an ImageView receives the drawable, so other containers
        // must display it in the listener.
        if (target instanceof ImageView) {
          ((ImageView) target).setImageDrawable(resource);
        }
      }
    });
  }

  // imageType 0 is the thumbnail size, anything else the screen size
  private static void internalLoadImage(Context context, String imgPath, int imageType, View targetContainer,
                                        OnImageRetrievedListener listener) {
    int width = 0;
    int height = 0;
    // The small type gets thumbnail dimensions and every other type the full screen size. The zero
    // initial values are always overwritten.
    if (imageType == Constants.IMAGE_LOAD_TYPE_SMALL) {
      width = DisplayUtil.getThumbWidth();
      height = DisplayUtil.getThumbHeight();
    } else {
      width = DisplayUtil.width();
      height = DisplayUtil.height();
    }
    internalLoadImage(context, imgPath, width, height, targetContainer, listener);
  }

  public static void clearCache(int imageType, Context context) {
    // Clears only Glide's memory cache. Files kept on disk under DiskCacheStrategy.DATA stay.
    Glide.get(context).clearMemory();
  }

  public interface OnImageCacheRetrievedListener {
    void onImageRetrieved(File result);
  }

  public interface OnImageRetrievedListener {
    void onImageRetrieved(int statusCode, String url, Drawable drawable);
  }

  public static File getOriginalImage(FileEntity file) {
    // Uses the same hash-checked lookup as AsyncImageOperation, so a partial or outdated local
    // copy gives null.
    return AsyncImageOperation.getOriginalImage(file);
  }
}
