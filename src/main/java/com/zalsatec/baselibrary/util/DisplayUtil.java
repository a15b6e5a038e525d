/*
 * Caches screen size and density from an Activity in static fields and derives pixel sizes from
 * them. init, also reached through initScreenSize and adaptDensity, must run before any
 * no-argument getter, or those getters return 0. The methods that take a Context skip the cache
 * and read the current display metrics directly.
 */
package com.zalsatec.baselibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 输出DisplayMetrics类变量一览表,列出由context取得的屏幕显示参数。
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    private static int mScreenWidth;
    private static int mScreenHeight;
    private static float mDensity;
    private static int mDensityDpi;
    private static float mScaledDensity;

    public static void init(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The shorter side is always stored as width, so cached sizes are portrait-shaped whatever
        // the orientation at init time.
        if (dm.widthPixels > dm.heightPixels) {
            mScreenWidth = dm.heightPixels;
            mScreenHeight = dm.widthPixels;
        } else {
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        mScaledDensity = dm.scaledDensity;
    }

    public static float density() {
        return mDensity;
    }

    public static int densityDpi() {
        return mDensityDpi;
    }

    public static int width() {
        return mScreenWidth;
    }

    public static int height() {
        return mScreenHeight;
    }

    /**
     * Casting truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
     */
    public static int toPixel(float dp) {
        return (int) (dp * mDensity);
    }

    public static float toTextSize(float sp) {
        return sp * mScaledDensity;
    }

    /**
     * Example: a cached width of 1080 gives 90; the small variants below divide by 10 instead,
     * giving 108.
     */
    public static int getThumbWidth() {
        return mScreenWidth / 12;
    }

    public static int getThumbHeight() {
        return mScreenHeight / 12;
    }

    public static int getSmallWidth() {
        return mScreenWidth / 10;
    }

    public static int getSmallHeight() {
        return mScreenHeight / 10;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform status bar dimension by its resource name rather than through a
        // compile-time id.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * device-independent pixels (dp) to pixels
     *
     * @param context
     * @param dp      dp
     * @return
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public static void initScreenSize(Activity context) {
        init(context);
    }

    public static void adaptDensity(Activity context) {
        init(context);
    }

    public static int getScreenWidth() {
        return mScreenWidth;
    }

    public static int getScreenHeight() {
        return mScreenHeight;
    }

    public static int getScreenWidth(Context context) {
        // Unlike getScreenWidth(), this follows the current orientation, so in landscape it
        // returns the longer side.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Longer side over shorter side, so 1080 x 2340 gives about 2.17.
     */
    public static double getScreenRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (double) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Medium sizes are the full cached dimensions, not a fraction of them.
     */
    public static int getMediumWidth() {
        return mScreenWidth;
    }

    public static int getMediumHeight() {
        return mScreenHeight;
    }

    public static int dip2px(float dp) {
        return toPixel(dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
