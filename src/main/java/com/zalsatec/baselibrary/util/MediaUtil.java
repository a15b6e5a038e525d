/*
 * Finds files in the external MediaStore whose path ends with any given suffix and wraps each one
 * that still exists on disk in a FileInfo, newest modification first, and builds a Uri for handing
 * a file to other apps. The two methods at the end pass their array straight to
 * queryFilesBySuffix, so both match by path ending.
 */
package com.zalsatec.baselibrary.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zalsatec.baselibrary.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtil {

    public static List<FileInfo> queryFilesBySuffix(Context context, String[] paths) {

        List<FileInfo> items = new ArrayList<>();

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projections = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};
        String selection = "";
        // suffixes are passed as bound arguments of the LIKE clauses
        String[] selectionArgs = new String[paths.length];
        // Builds "_data LIKE ? OR _data LIKE ?..." with one "%"-prefixed argument per suffix, so
        // {".pdf", ".doc"} gives "%.pdf" and "%.doc"; an empty array gives an empty selection with
        // no arguments, and '%' or '_' inside a suffix act as wildcards.
        for (int i = 0; i < paths.length; i++) {
            if (i != 0)
                selection = selection + " OR ";
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + paths[i];
        }

        ContentResolver resolver = context.getContentResolver();
        // Sorted ascending by modification time, which the loop below walks from the end.
        Cursor cursor = resolver.query(uri, projections, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED);

        // A null cursor returns null, not an empty list, so callers must handle both.
        if (cursor == null) return null;

        // iterate from newest to oldest
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(0);
                File f = new File(path);
                // Rows whose path is no longer a regular file are skipped, and only the file field
                // of each FileInfo is filled.
                if (f.isFile()) {
                    FileInfo item = new FileInfo();
                    item.file = f;
                    items.add(item);
                }
            } while (cursor.moveToPrevious());
        }

        cursor.close();

        return items;
    }

    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static List<FileInfo> getSpecificTypeOfFile(Context context, String[] suffixes) {
        return queryFilesBySuffix(context, suffixes);
    }

    public static List<FileInfo> listFolders(Context context, String[] paths) {
        return queryFilesBySuffix(context, paths);
    }
}
