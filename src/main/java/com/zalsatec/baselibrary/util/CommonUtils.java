/*
 * Static helpers for unit conversion, package info, path and space names, search-hit highlighting,
 * size parsing, stream and file copying, and bitmap conversion. The I/O helpers share the private
 * copy loop. They open streams in nested try/finally blocks so each opened stream is closed even
 * when a later open or write fails, and most log IOExceptions through Logger instead of throwing
 * them. Several public methods are thin aliases that forward to another method here or to
 * StringUtils, FileTypeUtils or MediaUtil, so both names give the same result.
 */
package com.zalsatec.baselibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * Search results mark hits as &lt;em&gt; (private) or &lt;mark&gt; (public); both show in this colour.
     */
    private static final String HIGHLIGHT = "<font color=\"#2B89EA\">";

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives the empty string rather than null, so the result can be
            // shown or compared directly.
            return "";
        }
    }

    public static boolean isSdkGreaterThan17() {
        // True from API 18 upward, since JELLY_BEAN_MR1 is API 17.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static String getFileName(String path) {
        return StringUtils.getFileName(path);
    }

    public static String getFileExtension(String path) {
        return FileTypeUtils.getFileExtension(path);
    }

    /**
     * "/a/b" gives "/a", "/a" gives "/".
     */
    public static String getParentPath(String path) {
        int separator = path.lastIndexOf("/");
        // path must not be null. No separator and a separator at index 0 both map to root. A
        // trailing slash is not stripped, so "/a/" gives "/a".
        return separator <= 0 ? "/" : path.substring(0, separator);
    }

    /**
     * The space name of pathType, followed by the folder path below its root.
     */
    public static String getDisplayName(Context context, String path, String pathType) {
        String name = getSpaceTypeName(context, pathType);
        // Null, empty and "/" all mean the root of the space, so only the space name is shown.
        if (path == null || path.equals("/") || path.isEmpty()) {
            return name;
        }
        // A missing leading slash is added: space name "N" with path "a/b" gives "N/a/b".
        return name + (path.startsWith("/") ? path : "/" + path);
    }

    public static String getSpaceTypeName(Context context, String pathType) {
        int nameId;
        // Any pathType other than the three constants falls back to the personal file name.
        if (FileEntity.PATH_TYPE_ENT.equals(pathType)) {
            nameId = R.string.menu_disk;
        } else if (FileEntity.PATH_TYPE_SHARE_OUT.equals(pathType)) {
            nameId = R.string.menu_personalshare;
        } else if (FileEntity.PATH_TYPE_SHARE_IN.equals(pathType)) {
            nameId = R.string.menu_receivedshare;
        } else {
            nameId = R.string.menu_personalfile;
        }
        return context.getString(nameId);
    }

    public static Uri getUriForFile(Context context, File file) {
        return MediaUtil.getFileUri(context, file);
    }

    public static Spanned emToSpanned(String text) {
        // Only the exact lowercase tags are swapped, so "<EM>" is left alone and any other markup
        // in the text still reaches Html.fromHtml. Null renders as empty.
        return Html.fromHtml(text == null ? "" : text.replace("<em>", HIGHLIGHT).replace("</em>", "</font>"));
    }

    public static Spanned markToSpanned(String text) {
        return Html.fromHtml(text == null ? "" : text.replace("<mark>", HIGHLIGHT).replace("</mark>", "</font>"));
    }

    /**
     * "12 KB" gives 12288 and "1.5 MB" 1572864; a bare number is bytes, and text that does not
     * parse gives 0.
     */
    public static long parseSizeToBytes(String size) {
        if (size == null) {
            return 0;
        }
        // Units are tried from PB down to B, so longer suffixes match first: "12KB" must match KB
        // before B, and the index i is the power of 1024.
        String[] units = {"B", "KB", "MB", "GB", "TB", "PB"};
        String text = size.trim().toUpperCase(Locale.US);
        double factor = 1;
        for (int i = units.length - 1; i >= 0; i--) {
            if (text.endsWith(units[i])) {
                // Input is uppercased first, so "2 gb" becomes "2 GB", matches i = 3, gets factor
                // 1073741824 and the text "2", and yields 2147483648.
                factor = Math.pow(1024, i);
                text = text.substring(0, text.length() - units[i].length()).trim();
                break;
            }
        }
        try {
            // The cast truncates fractions of a byte. A leftover that is not a number gives 0: "12
            // XB" matches B, leaves "12 X" and fails to parse, and an empty leftover fails the
            // same way.
            return (long) (Double.parseDouble(text) * factor);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The stream is closed even when copying fails. The bytes are decoded as UTF-8 only after the
     * whole stream is read, so multi-byte characters split across buffer reads are not broken.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    public static void copyFile(String from, String to) {
        File target = new File(to);
        // getParentFile is null for a bare file name, so no folder is made. If mkdirs fails, the
        // open below throws and the error is logged.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // Any IOException is logged and the method returns normally, so the caller gets no failure
        // signal, and a partly written target may remain.
        try {
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Copies assets/name to the app's files directory, where the note editor loads it from.
     */
    public static void copyAssetToFiles(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                // The target keeps the asset's name and is overwritten on each call. A name
                // containing folders needs those folders to exist under filesDir, or the open
                // fails and is logged.
                OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    public static void copyAsset(Context context, String name) {
        copyAssetToFiles(context, name);
    }

    public static Bitmap decodeBitmapResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes the text as UTF-8, replacing the file; the note editor saves its page this way.
     */
    public static void writeFile(String path, String text) {
        File target = new File(path);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                // The whole text is encoded in memory before writing. A null text throws
                // NullPointerException, which the IOException catch does not handle.
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Draws the drawable at its own size (1 px where it has none) into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Math.max guards against drawables such as colour fills that report -1 as their intrinsic
        // size, because createBitmap rejects a width or height below 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas size so the drawable fills the whole bitmap rather than
        // drawing at whatever bounds it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap as PNG in Base64 without line breaks, for a data: URL.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        return Base64.encodeToString(bitmapToPngBytes(bitmap), Base64.NO_WRAP);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads until read returns -1. The 8 KB buffer keeps memory fixed whatever the stream
        // size. Neither stream is closed here; the callers close both.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Spanned highlight(String text) {
        return markToSpanned(text);
    }

    /**
     * Same as emToSpanned, for results marked with <em>.
     */
    public static Spanned highlightPrivate(String text) {
        return emToSpanned(text);
    }

    /**
     * Returns the whole stream read as UTF-8 text and closes it; no date parsing happens here.
     */
    public static String getHttpDate(InputStream in) throws IOException {
        return readStreamToString(in);
    }

    public static void copyAssetFileToAppSpace(Context context, String name) {
        copyAssetToFiles(context, name);
    }
}
