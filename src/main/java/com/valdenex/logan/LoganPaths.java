/*
 * Builds the app's log and zip directory paths from its files directories; each method returns a
 * string path and creates nothing.
 */
package com.valdenex.logan;

import android.content.Context;

import java.io.File;

public class LoganPaths {

    public static String getInternalLogDir(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public static String getLogDir(Context context) {

        return getExternalLogDir(context);
    }

    public static String getExternalLogDir(Context context) {

        return context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath()+ File.separator + "logan_v1";
    }
    public static String getZipDir(Context context) {

        // getExternalFilesDir returns null when shared storage is unavailable, which makes this
        // throw; getZipPath(ctx, "a.zip") yields this directory plus /a.zip.
        return context.getApplicationContext().getExternalFilesDir("logan").getAbsolutePath() + "/zip";
    }

    public static String getZipPath(Context context, String fileName) {
        return LoganPaths.getZipDir(context) + File.separator + fileName;
    }


}
