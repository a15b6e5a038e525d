/*
 * Gives an upload path for a shared Uri: a file Uri maps straight to its path, and any other Uri
 * is streamed into a "share" folder under the app cache directory, named by getDisplayName(). The
 * returned File is what callers upload, so they should check that it exists before using it.
 */
package com.zalsatec.baselibrary.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri shared into the app into a file that can be uploaded.
 */
public class UriFileUtils {

    private static final String TAG = "UriFileUtils";

    /**
     * A file Uri gives its file. A content Uri is copied, under its display name, into the app's
     * cache directory; the copy does not exist when the content cannot be read.
     */
    public static File getFile(Uri uri, Context context) {
        // A Uri without a scheme fails this test and is handled like content.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File dir = new File(StorageBase.getAppCacheDir(context), "share");
        dir.mkdirs();
        // A copy with the same display name replaces the earlier one, since FileOutputStream
        // truncates the file.
        File file = new File(dir, getDisplayName(uri, context));
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                file.delete();
                return file;
            }
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage(), e);
            file.delete();
        }
        return file;
    }

    private static String getDisplayName(Uri uri, Context context) {
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Order of names: the provider's display name, then the last path segment, then "shared".
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        // getName() keeps only the last component, so "a/b.txt" becomes "b.txt" and the copy stays
        // inside the share folder.
        return new File(name == null ? "shared" : name).getName();
    }
}
