package com.zalsatec.baseview.glimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file to a bitmap that fits in one GL texture (longest side at most
 * MAX_TEXTURE_SIZE), halving the size as often as needed. Returns null when the file is not an
 * image, so callers can fall back to another decoder.
 */
public class GlBitmapDecoder {

    public static final int MAX_TEXTURE_SIZE = 4096;

    public static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_TEXTURE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
