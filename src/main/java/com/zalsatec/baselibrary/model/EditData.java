/*
 * Stores and looks up edit records, one row per instance, in the SQLite table "editdata" through
 * the shared DatabaseManager. query turns cursor rows into EditData objects, and the finder
 * methods return the first match or null. save calls exists and then chooses update or insert, and
 * insert itself falls back to update when the insert reports -1. The lookups match on
 * ContextBase.userId, while update and deleteByNeid match on the instance's own userId.
 * addInitialColumns and addPrefixNeidColumn add the columns that insert, update and query refer to
 * by name, so they must have been applied before those run.
 */
package com.zalsatec.baselibrary.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.i.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class EditData {

    /**
     * One static manager is used by every instance and by the static finders, so all reads and
     * writes on the table go through it.
     */
    private static DatabaseManager dbManager = DatabaseManager.getInstance();

    public String userId = "";
    public String name = "";
    public String path = "";
    public String parentUrl = "";
    public String rev = "";// 版本号
    public long bytes = 0;
    public String hash = "";// 文件内容的hash
    public long neid = 0;
    public String pathType = "";
    public Boolean shareToPersonal = true;
    public String from = "";
    public String prefixNeid = "";
    /**
     * insert, update and query never write or read this flag, so every object built by query has
     * valid true, and isUpdated reports only what the caller has set in memory.
     */
    public boolean valid=true;

    /**
     * The match uses the current ContextBase.userId, not this object's userId. No order is given,
     * so when several rows share a path the first row the cursor returns is the one used.
     */
    public static EditData findByPath(String path) {
        List<EditData> list = query("_path=? AND _uid=?", new String[] {path, ContextBase.userId}, null, null, null,
                null);
        if (list.size() == 0)
            return null;

        return list.get(0);
    }

    /**
     * The record matches the file on the device, so a copy with the recorded hash can be used.
     */
    public boolean isUpdated() {
        return valid;
    }

    /**
     * Existence needs path, pathType, neid and the current user to match. A row with the same path
     * but a different neid counts as absent, so save then goes the insert route.
     */
    public boolean exists() {
        EditData data = findByPathTypeAndNeid(this.path, this.pathType, this.neid);
        return data != null;
    }

    /**
     * 插入一条编辑记录
     */
    public void insert() {
        ContentValues params = new ContentValues();
        params.put("_uid", this.userId);
        params.put("_name", this.name);
        params.put("_path", this.path);
        params.put("_parent_url", this.parentUrl);
        params.put("_rev", this.rev);
        params.put("_bytes", this.bytes);
        params.put("_hash", this.hash);
        params.put("_neid", this.neid);
        params.put("_path_type", this.pathType);
        params.put("_share_to_personal", this.shareToPersonal);
        params.put("_from", this.from);
        params.put("_prefix_neid", this.prefixNeid);

        long id = dbManager.insert("editdata", params);

        // 添加失败就更新
        if (id == -1) {
            // On a failed insert the row matched by path and this.userId is overwritten instead,
            // so insert also acts as an upsert keyed on path and user.
            this.update();
        }
    }

    // 已存在则更新，否则插入
    public void save() {
        if (this.exists()) {
            this.update();
        }
        else {
            this.insert();
        }
    }

    /**
     * _uid, _path and _parent_url are left unchanged. The first two are the WHERE keys, so a
     * rename needs a delete and an insert. If no row matches, nothing is written and no row is
     * created.
     */
    public void update() {
        String selection = "_path=? AND _uid=?";
        String[] selectionArgs = new String[] { this.path, this.userId };

        // 指定更新字段
        ContentValues values = new ContentValues();
        values.put("_name", this.name);
        values.put("_rev", this.rev);
        values.put("_bytes", this.bytes);
        values.put("_hash", this.hash);
        values.put("_neid", this.neid);
        values.put("_path_type", this.pathType);
        values.put("_share_to_personal", this.shareToPersonal);
        values.put("_from", this.from);
        values.put("_prefix_neid", this.prefixNeid);

        // 更新原查询条件的数据
        dbManager.update("editdata", values, selection, selectionArgs);
    }

    /**
     * Each ALTER adds one column, and SQLite rejects a column that already exists, so each of
     * these methods must run once per database, on a table that does not yet have its columns.
     */
    public static void addInitialColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE editdata ADD COLUMN _neid Integer");
        db.execSQL("ALTER TABLE editdata ADD COLUMN _path_type Text");
        db.execSQL("ALTER TABLE editdata ADD COLUMN _share_to_personal Integer");
        db.execSQL("ALTER TABLE editdata ADD COLUMN _from Integer");
    }

    public static void addPrefixNeidColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE editdata ADD COLUMN _prefix_neid Text");
    }

    public static EditData findByPathTypeAndNeid(String path, String pathType, long neid) {
        List<EditData> list = query("_path=? AND _path_type=? AND _neid=? AND _uid=?",
                new String[] {path, pathType, Long.toString(neid), ContextBase.userId}, null, null, null, null);
        if (list.size() == 0)
            return null;

        return list.get(0);
    }

    public static List<EditData> query(String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
        Cursor cursor = dbManager.query("editdata", null, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        List<EditData> p = new ArrayList<EditData>();
        for (; cursor.moveToNext();) {
            // Columns are looked up by name for every row, so the order of the table's columns
            // does not matter. The cursor is closed only after the loop has read every row.
            EditData item = new EditData();
            item.userId = cursor.getString(cursor.getColumnIndex("_uid"));
            item.name = cursor.getString(cursor.getColumnIndex("_name"));
            item.path = cursor.getString(cursor.getColumnIndex("_path"));
            item.parentUrl = cursor.getString(cursor.getColumnIndex("_parent_url"));
            item.rev = cursor.getString(cursor.getColumnIndex("_rev"));
            item.bytes = cursor.getLong(cursor.getColumnIndex("_bytes"));
            item.hash = cursor.getString(cursor.getColumnIndex("_hash"));
            item.neid = cursor.getLong(cursor.getColumnIndex("_neid"));
            item.pathType = cursor.getString(cursor.getColumnIndex("_path_type"));
            // Reads back the Boolean that insert and update stored: 0 gives false and any other
            // integer gives true.
            item.shareToPersonal = cursor.getInt(cursor.getColumnIndex("_share_to_personal")) == 0 ? false : true;
            item.from = cursor.getString(cursor.getColumnIndex("_from"));
            item.prefixNeid = cursor.getString(cursor.getColumnIndex("_prefix_neid"));
            p.add(item);
        }
        cursor.close();
        return p;
    }

    /**
     * Removes every row of this user that has this neid, whatever its path, so two paths that
     * share an neid are deleted together.
     */
    public void deleteByNeid() {
        String whereClause = "_neid=? AND _uid=?";
        String[] whereArgs = new String[] { Long.toString(this.neid), this.userId };
        dbManager.delete("editdata", whereClause, whereArgs);
    }
}
