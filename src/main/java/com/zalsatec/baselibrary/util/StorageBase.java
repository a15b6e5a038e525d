/*
 * Groups storage helpers: size formatting, external storage state and free space, a list of
 * mounted volumes, recursive directory sizes and the choice of cache directory. Volume listing and
 * volume state go through StorageManager methods looked up by reflection, and any failure there is
 * swallowed and read as no paths or not mounted. Cache size and the CAD thumbnail path both build
 * on getAppCacheDir, which prefers the external cache when primary external storage is mounted.
 * The methods from formatSize onward are one-line aliases of earlier ones.
 */
package com.zalsatec.baselibrary.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.zalsatec.baselibrary.util.tools.ParamsBase;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StorageBase {

    /**
     * Values below 1024 print as whole bytes. Larger values are divided by 1024 once per unit
     * until they fall below 1024, then printed with two decimals in the default locale, so 1536
     * gives 1.50 KB and 5000000 gives 4.77 MB. Values too large for the last unit, infinity and
     * NaN all fall through the loop and throw.
     */
    public static String toUnit(double filesize) {
        String[] units = new String[]{"KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB", "DB", "NB"};
        if (filesize < 1024) {
            return String.format(Locale.getDefault(), "%.0f B", filesize);
        }
        for (String e : units) {
            filesize = filesize / 1024;
            if (filesize < 1024) {
                return String.format(Locale.getDefault(), "%.2f " + e, filesize);
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * prefix becomes the format string with the unit appended, so it must hold one floating-point
     * conversion: %.1f followed by a space turns 2048 into 2.0 KB. Below 1024 the prefix is
     * ignored.
     */
    public static String toUnit(double filesize, String prefix) {
        String[] units = new String[]{"KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB", "DB", "NB"};
        if (filesize < 1024) {
            return String.format(Locale.getDefault(), "%.0f B", filesize);
        }
        for (String e : units) {
            filesize = filesize / 1024;
            if (filesize < 1024) {
                return String.format(Locale.getDefault(), prefix + e, filesize);
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Names a folder at the root of primary external storage; nothing here creates it.
     */
    public static File getAppWorkspace() {
        return new File(Environment.getExternalStorageDirectory(), "zalsatec");
    }

    protected static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Only the fully mounted state counts, so a read-only mount gives false.
     */
    public static boolean isExternalStorageWriteable() {
        return isExternalStorageMounted();
    }

    public static boolean fileExists(String file) {
        File f = new File(file);
        if (f.exists()) return true;
        return false;
    }

    public static List<String> listStoragePath(StorageManager storageManager) {
        String[] paths = new String[0];
        // If the method lookup returns null, invoke throws, the exception is caught, and paths
        // stays empty.
        try {
            // hidden StorageManager API, reached via reflection
            paths = (String[]) StorageBase.getStorageManagerMethod("getVolumePaths").invoke(storageManager);
        } catch (Exception e) {
        }

        final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Falls back to the primary external path only when reflection returned nothing and that
        // path is mounted.
        if (paths.length == 0 && isPointMounted(storageManager, externalStoragePath)) {
            paths = new String[]{externalStoragePath};
        }

        List<String> pathList = new ArrayList<String>();
        for (String path : paths) {
            if (isPointMounted(storageManager, path)) {
                pathList.add(path);
            }
        }
        // Moves the primary external path to the front. Other pairs compare equal, and
        // Collections.sort is stable, so they keep the order the system returned.
        Collections.sort(pathList, new Comparator<String>() {

            @Override
            public int compare(String src, String dst) {
                if (src.equals(externalStoragePath))
                    return -1;
                else if (dst.equals(externalStoragePath))
                    return 1;
                else
                    return 0;
            }
        });
        return pathList;
    }

    public static List<String> listStoragePath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        return listStoragePath(storageManager);
    }

    public static boolean isPointMounted(StorageManager storageManager, String path) {
        String state = null;
        try {
            state = (String) getStorageManagerMethod("getVolumeState", String.class).invoke(storageManager, path);
        } catch (Exception e) {
        }
        // A null state, whether from a failed lookup or a failed call, gives false, and so does
        // any state other than mounted.
        return !(TextUtils.isEmpty(state) || !state.equals(Environment.MEDIA_MOUNTED));
    }

    public static boolean isPointMounted(Context context, String path) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        return isPointMounted(storageManager, path);
    }

    private static Method getStorageManagerMethod(String methodName, Class<?>... classes) {
        try {
            Class<?> clazz = StorageManager.class;
            // getDeclaredMethod finds methods declared on StorageManager itself, non-public ones
            // included, but not inherited ones.
            return clazz.getDeclaredMethod(methodName, classes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
    public static long getExternalStorageFreeBytes() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getUsableSpace();
        }
        // -1 marks unmounted storage, so it can be told apart from a real 0 bytes free.
        return -1;
    }

    public static long getCacheSize(Context context) {
        // getExternalCacheDir can return null, and the recursive helper below turns a null
        // directory into 0.
        return getCacheSize(getAppCacheDir(context)) ;
    }

    public static long getOfflineFileSize() {
        File offlineFileDir = ParamsBase.getInstance().getUserDowloadRootDir();
        if (offlineFileDir.exists()) {
            return getCacheSize(offlineFileDir);
        } else {
            return 0;
        }
    }

    /**
     * Sums the lengths of all regular files below the directory, recursing into subdirectories; a
     * listing that fails adds 0.
     */
    private static long getCacheSize(File fileSize) {
        long size = 0;
        if (fileSize == null) {
            return 0;
        }
        File[] fileList = fileSize.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    size += getCacheSize(file);
                }
            }
        }

        return size;
    }

    public static File getAppCacheDir(Context context) {
        if (isExternalStorageMounted()) {
            return getExternalCacheDir(context);
        }
        return getCacheDir(context);
    }

    private static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    private static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static String getCadTmpPath(Context context, String fidPath){
        // The same fidPath always yields the same hashed file name under boxfilethumb; the folder
        // itself is not created here.
        return getAppCacheDir(context) + "/boxfilethumb/"+  FileHashUtils.getStrMd5(fidPath) +".dwg";
    }

    /**
     * This method and those after it only forward, so they share the edge cases of the methods
     * they call.
     */
    public static String formatSize(double size) {
        return toUnit(size);
    }

    /**
     * The long size is widened to double before formatting.
     */
    public static String formatSizeWithPrefix(long size, String prefix) {
        return toUnit(size, prefix);
    }

    public static File getZalsaTecDir() {
        return getAppWorkspace();
    }

    public static File getAppDataDir() {
        return getAppWorkspace();
    }

    public static boolean isExternalAvailable() {
        return isExternalStorageWriteable();
    }

    public static long getExternalAvailableSpace() {
        return getExternalStorageFreeBytes();
    }

    public static long getAvailableSpace() {
        return getExternalStorageFreeBytes();
    }

    public static File getAvailableCacheDir(Context context) {
        return getAppCacheDir(context);
    }

    public static long getCacheDirSize(Context context) {
        return getCacheSize(context);
    }

    public static long getUserDownloadDirSize() {
        return getOfflineFileSize();
    }

    public static List<String> getMountedVolumes(Context context) {
        return listStoragePath(context);
    }

    public static boolean isPathMounted(Context context, String path) {
        return isPointMounted(context, path);
    }

    public static String getThumbnailPath(Context context, String path) {
        return getCadTmpPath(context, path);
    }
}
