/*
 * Stores records of edited files in the SQLite table "editdata" through the shared
 * DatabaseManager, with one column for each persisted field. Lookups are limited to the current
 * user through ContextBase.userId, while update and delete use the object's own uid. saveOrUpdate
 * checks whether a row exists by path, path type, neid and the current user, then updates that row
 * or inserts a new one. insert itself falls back to update when the database returns -1. The
 * upgrade methods add later columns with ALTER TABLE.
 */
package com.zalsatec.baselibrary.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.i.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class EditFile {
    public String id;
    public String uid = "";
    public String name = "";
    public String path = "";
    public String parent_url = "";
    public String rev = "";
    public long bytes = 0;
    public String hash = "";
    public long neid = 0;
    public String pathType = "";
    /**
     * Written as a boolean and read back with getInt(...) != 0, so a stored 1 becomes true and 0
     * becomes false.
     */
    public Boolean shareToPersonal = true;
    public String from = "";
    public String prefix_neid = "";
    
    /**
     * Neither insert nor update writes this flag, so an object loaded by select always has it set
     * to true.
     */
    public boolean isNewCreate = true; // 表明该文件是新建的文件
    
    public static final String TABLE_NAME = "editdata";
    
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_UID = "_uid";
    public static final String COLUMN_NAME = "_name";
    public static final String COLUMN_PATH = "_path";
    public static final String COLUMN_PARENT_PATH = "_parent_url";
    public static final String COLUMN_REV = "_rev";
    public static final String COLUMN_BYTES = "_bytes";
    public static final String COLUMN_HASH = "_hash";
    public static final String COLUMN_NEID = "_neid";
    public static final String COLUMN_PATH_TYPE = "_path_type";
    public static final String COLUMN_SHARE_TO_PERSONAL = "_share_to_personal";
    public static final String COLUMN_FROM = "_from";
    public static final String COLUMN_PREFIX_NEID = "_prefix_neid";

    /**
     * Obtained once when the class is loaded and shared by every static and instance method.
     */
    private static DatabaseManager mDBManager = DatabaseManager.getInstance();

    /**
     * Matches the path and the current user only, and returns the first matching row or null when
     * none match.
     */
    public static EditFile select(String fileNamePath) {
        List<EditFile> files = select(COLUMN_PATH + "=? AND " + COLUMN_UID + "=?", new String[]{fileNamePath, ContextBase.userId}, null, null, null, null);
        if (files.size() == 0) {
            return null;
        }
        return files.get(0);
    }
    
    /**
     * neid is passed as its decimal string, so 42 becomes "42". Returns null when no row matches
     * all four values.
     */
    public static EditFile select(String path, String pathType, long neid) {
        List<EditFile> files = select(COLUMN_PATH + "=? AND " + COLUMN_PATH_TYPE + "=? AND " + COLUMN_NEID + "=? AND " + COLUMN_UID + "=?",
                new String[]{path, pathType, Long.toString(neid), ContextBase.userId}, null, null, null, null);
        if (files.size() == 0) {
            return null;
        }
        return files.get(0);
    }
    
    /**
     * The check uses the current user from ContextBase, not this.uid.
     */
    public boolean exists() {
        return select(path, pathType, neid) != null;
    }
    
    public void saveOrUpdate() {
        if (exists()) {
            update();
        } else {
            insert();
        }
    }
    
    /**
     * Passes a null column list so every column is read. Each row becomes a new EditFile, and the
     * cursor is closed before the list is returned. When nothing matches, the list is empty.
     */
    public static List<EditFile> select(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = mDBManager.query(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy, limit);
        List<EditFile> files = new ArrayList<EditFile>();
        while (cursor.moveToNext()) {
            EditFile f = new EditFile();
            f.uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
            f.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
            f.path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
            f.parent_url = cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_PATH));
            f.rev = cursor.getString(cursor.getColumnIndex(COLUMN_REV));
            f.bytes = cursor.getLong(cursor.getColumnIndex(COLUMN_BYTES));
            f.hash = cursor.getString(cursor.getColumnIndex(COLUMN_HASH));
            f.neid = cursor.getLong(cursor.getColumnIndex(COLUMN_NEID));
            f.pathType = cursor.getString(cursor.getColumnIndex(COLUMN_PATH_TYPE));
            f.shareToPersonal = (cursor.getInt(cursor.getColumnIndex(COLUMN_SHARE_TO_PERSONAL)) != 0);
            f.from = cursor.getString(cursor.getColumnIndex(COLUMN_FROM));
            f.prefix_neid = cursor.getString(cursor.getColumnIndex(COLUMN_PREFIX_NEID));
            files.add(f);
        }
        cursor.close();
        return files;
    }

    /**
     * A -1 from insert means no row was added, so the same values are applied with update to the
     * row matching path and uid.
     */
    public void insert() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, this.uid);
        values.put(COLUMN_NAME, this.name);
        values.put(COLUMN_PATH, this.path);
        values.put(COLUMN_PARENT_PATH, this.parent_url);
        values.put(COLUMN_REV, this.rev);
        values.put(COLUMN_BYTES, this.bytes);
        values.put(COLUMN_HASH, this.hash);
        values.put(COLUMN_NEID, this.neid);
        values.put(COLUMN_PATH_TYPE, this.pathType);
        values.put(COLUMN_SHARE_TO_PERSONAL, this.shareToPersonal);
        values.put(COLUMN_FROM, this.from);
        values.put(COLUMN_PREFIX_NEID, this.prefix_neid);
        long _id = mDBManager.insert(TABLE_NAME, values);
        if (_id == -1) {
            // 插入失败，更新一次
            update();
        }
    }

    /**
     * Matches every row with this path and uid. Columns absent from values (uid, path and
     * parent_url) keep their stored contents.
     */
    public void update() {
        String whereClause = COLUMN_PATH + "=? AND " + COLUMN_UID + "=?";
        String[] whereArgs = new String[]{this.path, this.uid};
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, this.name);
        values.put(COLUMN_REV, this.rev);
        values.put(COLUMN_BYTES, this.bytes);
        values.put(COLUMN_HASH, this.hash);
        values.put(COLUMN_NEID, this.neid);
        values.put(COLUMN_PATH_TYPE, this.pathType);
        values.put(COLUMN_SHARE_TO_PERSONAL, this.shareToPersonal);
        values.put(COLUMN_FROM, this.from);
        values.put(COLUMN_PREFIX_NEID, this.prefix_neid);
        mDBManager.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * Matches by neid and uid rather than by path, so every row of this user with that neid is
     * removed.
     */
    public void delete() {
        String whereClause = COLUMN_NEID + "=? AND " + COLUMN_UID + "=?";
        String[] whereArgs = new String[]{Long.toString(neid), uid};
        mDBManager.delete(TABLE_NAME, whereClause, whereArgs);
    }
    
    /**
     * Adds four columns for schema version 19. SQLite rejects ADD COLUMN for a column that already
     * exists, so this must run only on a table that lacks them, before upgradeVersionTo20.
     */
    public static void upgradeVersionTo19(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NEID + " Integer";
        db.execSQL(sql);
        sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PATH_TYPE + " Text";
        db.execSQL(sql);
        sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SHARE_TO_PERSONAL + " Integer";
        db.execSQL(sql);
        sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_FROM + " Integer";
        db.execSQL(sql);
    }

    /**
     * Adds the prefix_neid column for schema version 20.
     */
    public static void upgradeVersionTo20(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PREFIX_NEID + " Text";
        db.execSQL(sql);
    }
    
}
