/*
 * Records the local paths of uploaded files in the "uploadedfile" table, one column per row.
 * select(nativePath) returns the first matching row or null, and exists is built on it. insert
 * writes only the path and does not check exists first. The general select maps every cursor row
 * to an object and closes the cursor.
 */
package com.zalsatec.baselibrary.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalsatec.baselibrary.model.i.DatabaseManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadedFileInfo implements Serializable {
    /**
     * 数据表名称
     */
    public static final String TABLE_NAME = "uploadedfile";

    /**
     * 文件本地路径
     */
    public static final String COLUMN_NATIVE_PATH = "_native_path";

    /**
     * Static fields are not serialized, so a deserialized object still uses this process's
     * manager.
     */
    private static DatabaseManager mDBManager = DatabaseManager.getInstance();

    public String nativePath;

    public static UploadedFileInfo select(String nativePath) {
        List<UploadedFileInfo> list = select(COLUMN_NATIVE_PATH + "=?",
                new String[] { nativePath }, null, null, null, null);
        // An empty result means the path is not recorded.
        if (list.size() == 0) {
            return null;
        } else
            return list.get(0);
    }

    public boolean exists() {
        UploadedFileInfo data = select(this.nativePath);
        return data != null;
    }

    public void insert() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NATIVE_PATH, this.nativePath);
        // The insert's return value is ignored, so a failed insert is not reported to the caller.
        mDBManager.insert(TABLE_NAME, contentValues);
    }

    public static List<UploadedFileInfo> select(String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = mDBManager.query(TABLE_NAME, null, selection, selectionArgs, groupBy,
                having, orderBy, limit);
        List<UploadedFileInfo> list = new ArrayList<UploadedFileInfo>();
        for (; cursor.moveToNext();) {
            UploadedFileInfo item = new UploadedFileInfo();
            item.nativePath = cursor.getString(cursor.getColumnIndex(COLUMN_NATIVE_PATH));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
