package com.zalsatec.baselibrary.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalsatec.baselibrary.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes image files scaled down to about the size they are shown at, and writes scaled copies
 * for the image cache.
 */
public class ImageResizeUtilBase {

    private static final String TAG = "ImageResizeUtilBase";

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at least reqWidth x
     * reqHeight. Gives null when the file is not a readable image.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Writes the scaled-down image of src to dst as JPEG; nothing is written when src does not
     * decode.
     */
    public static void compressBitmap(String src, String dst, int reqWidth, int reqHeight) {
        Bitmap bitmap = decodeSampledBitmapFromFile(src, reqWidth, reqHeight);
        if (bitmap == null) {
            return;
        }
        File target = new File(dst);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
    }

    public static void saveScaledBitmap(String src, String dst, int reqWidth, int reqHeight) {
        compressBitmap(src, dst, reqWidth, reqHeight);
    }
}
