/*
 * Builds log-related paths from the app's storage directories. The cache root is the internal
 * files dir, and the log file is logan_v1 under the external files dir. Zip archives live under
 * the external "logan" dir in a "zip" subfolder.
 */
package com.valdenex.logan;

import android.content.Context;

import java.io.File;

public class LoganConstant {

    // 日志文件name
    private static final String FILE_NAME = "logan_v1";
    //缓存文件夹名称
    private static final String FILE_CACHENAME = "/logan_cache";
    // 加密秘钥
    public static final String LOGAN_ENVRYPTT_KEY = "0123456789012345";
    //压缩zip文件名称
    public static final String FILE_ZIP_NAME = "logan.zip";
    //压缩zip路径
    private static final String FILE_ZIP_PATH = "/zip";

    public static String getCachePath(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, and this line then
     * throws NullPointerException.
     */
    public static String getPath(Context context) {
        return context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath()
                + File.separator
                + FILE_NAME;
    }

    /**
     * Returns the log file path itself, the same value as getPath, not a folder.
     */
    public static String getCachePathForZip(Context context) {

        return LoganConstant.getPath(context);
    }

    public static String getZipFilePath(Context context) {
        return context.getApplicationContext().getExternalFilesDir("logan").getAbsolutePath() + FILE_ZIP_PATH;
    }

    /**
     * Example: fileName "a.zip" gives <external files>/logan/zip/a.zip.
     */
    public static String getZipFileName(Context context, String fileName) {
        return getZipFilePath(context) + File.separator + fileName;
    }
}
