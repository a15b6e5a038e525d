/*
 * Stores records of offline file copies in the offlinefile SQLite table through the shared
 * DatabaseManager. Each record is identified by its offline path together with a user id: select,
 * exists and delete match the current ContextBase.userId, while update matches the object's own
 * uid field. saveOrUpdate checks for an existing row and then updates or inserts, and insert
 * itself falls back to update when the manager reports failure. select maps each cursor row back
 * into an object, field by field.
 */
package com.zalsatec.baselibrary.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.baselibrary.util.StorageBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线文件的entity.
 */
public class OfflineFile implements Serializable {
    public static final String TABLE_NAME = "offlinefile";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_UID = "_uid";
    public static final String COLUMN_NAME = "_name";
    public static final String COLUMN_ONLINE_PATH = "_online_path";
    public static final String COLUMN_OFFLINE_PATH = "_offline_path";
    public static final String COLUMN_BYTES = "_bytes";
    public static final String COLUMN_HASH = "_hash";
    public static final String COLUMN_OFFLINE_TIME = "_offline_time";
    public static final String COLUMN_PATH_TYPE = "_path_type";
    public static final String COLUMN_IS_DIR = "_is_dir";
    public static final String COLUMN_REV = "_rev";
    public static final String COLUMN_NEID = "_neid";
    public static final String COLUMN_NSID = "_nsid";
    public static final String COLUMN_SHARE_TO_PERSONAL = "_share_to_personal";
    public static final String COLUMN_FROM = "_from";
    public static final String COLUMN_PREFIX_NEID = "_prefix_neid";
    /**
     * Holds one of the three REFRESHING_STATE values below; new objects start as REFRESHED (0).
     */
    public static final String COLUMN_REFRESHING_STATE = "_refreshing_state";
    public static final int REFRESHING_STATE_REFRESHED = 0;
    public static final int REFRESHING_STATE_REFRESHING = 1;
    public static final int REFRESHING_STATE_FAILED = 2;

    /**
     * sort
     */
    public static final FileEntity.SortOrder sSortDateDESC = new FileEntity.SortOrder(COLUMN_OFFLINE_TIME, false);
    /**
     * Taken once when the class loads and shared by every static and instance method here.
     */
    private static DatabaseManager mDBManager = DatabaseManager.getInstance();

    public String id;
    public String uid = "";
    public String name = "";
    public String onlinePath = "";
    public String offlinePath = "";
    public long bytes = 0;
    public String hash = "";
    public String offlineTime = "";
    public String pathType = "";
    public Boolean isDir = false;
    public String rev = "";
    public long neid = -1;
    public Boolean shareToPersonal = true;
    public String from = "";
    public String prefix_neid = "";
    public int refreshing_state = REFRESHING_STATE_REFRESHED;
    public boolean check = false; // 是否选中, 存数据时忽略该字段
    public String nsid = "";


    /**
     * Schema step adding the refreshing-state column as Integer; rows that already exist get NULL
     * in it.
     */
    public static void upgradeVersionTo27(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REFRESHING_STATE + " Integer";
        db.execSQL(sql);
    }

    /**
     * Schema step adding the nsid column as Text, with NULL for existing rows.
     */
    public static void upgradeVersionTo33private(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NSID + " Text";
        db.execSQL(sql);
    }

    /**
     * A null selection removes every row, for all users, not only the current one.
     */
    public static void deleteAll() {
        mDBManager.delete(TABLE_NAME, null, null);
    }

    /**
     * Removes all rows whose offline path matches this object's and whose uid is the current
     * ContextBase.userId, whatever this object's uid field holds.
     */
    public void delete() {
        String[] args = new String[]{offlinePath, ContextBase.userId};
        String sql = COLUMN_OFFLINE_PATH + "=? AND " + COLUMN_UID + "=?";
        mDBManager.delete(TABLE_NAME, sql, args); // delete if path matches.
    }

    /**
     * Joins offlineTime and StorageBase.formatSize(bytes) with two spaces.
     */
    public String desc() {
        String dateString = offlineTime;
        String sizeString = StorageBase.formatSize(bytes);
        return dateString + "  " + sizeString;
    }

    /**
     * Queries by offlinePath and the current user, not by this object's uid.
     */
    public boolean exists() {
        return select(offlinePath) != null;
    }

    /**
     * Writes every persisted field except id and check; Boolean fields go through ContentValues as
     * booleans and are read back in select as integers.
     */
    public void insert() {
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_UID, this.uid);
        cv.put(COLUMN_NAME, this.name);
        cv.put(COLUMN_ONLINE_PATH, this.onlinePath);
        cv.put(COLUMN_OFFLINE_PATH, this.offlinePath);
        cv.put(COLUMN_BYTES, this.bytes);
        cv.put(COLUMN_HASH, this.hash);
        cv.put(COLUMN_OFFLINE_TIME, this.offlineTime);
        cv.put(COLUMN_PATH_TYPE, this.pathType);
        cv.put(COLUMN_IS_DIR, this.isDir);
        cv.put(COLUMN_REV, this.rev);
        cv.put(COLUMN_NEID, this.neid);
        cv.put(COLUMN_SHARE_TO_PERSONAL, this.shareToPersonal);
        cv.put(COLUMN_FROM, this.from);
        cv.put(COLUMN_PREFIX_NEID, this.prefix_neid);
        cv.put(COLUMN_REFRESHING_STATE, this.refreshing_state);
        cv.put(COLUMN_NSID, this.nsid);

        long ret = mDBManager.insert(TABLE_NAME, cv);

        // A result of -1 means no row was inserted, so the row keyed by offlinePath and uid is
        // updated instead.
        if (ret == -1) {
            update();
        }
    }

    /**
     * 插入或者更新到数据库
     */
    public void saveOrUpdate() {
        // Expects uid to equal ContextBase.userId: exists() checks the current user, while
        // update() keys on uid.
        if (this.exists()) { // update
            this.update();
        } else { // insert
            this.insert();
        }
    }

    /**
     * Returns the first row for the path and current user, or null when none matches; with no
     * order clause, SQLite decides which of several duplicates comes first.
     */
    public static OfflineFile select(String offlinePath) {
        String[] args = new String[]{offlinePath, ContextBase.userId};
        String sql = COLUMN_OFFLINE_PATH + "=? AND " + COLUMN_UID + "=?";
        List<OfflineFile> offlineFiles = select(sql, args, null, null, null, null);
        if (offlineFiles.size() == 0) {
            return null;
        }
        return offlineFiles.get(0);
    }

    /**
     * Returns all rows of the current user, ordered by the clause that sSortDateDESC.toString()
     * produces for the offline-time column.
     */
    public static List<OfflineFile> getAll() {
        // Specify the arguments in placeholder order.
        String sql = COLUMN_UID + "=?";
        String[] args = new String[]{ContextBase.userId};
        String orderBy = sSortDateDESC.toString();
        return OfflineFile.select(sql, args, null, null, orderBy, null);
    }

    /**
     * uid and offlinePath form the key and are left unchanged; all other persisted fields are
     * overwritten, so the defaults on a partly filled object replace stored values.
     */
    public void update() {
        String[] args = new String[]{offlinePath, uid};
        String sql = COLUMN_OFFLINE_PATH + "=? AND " + COLUMN_UID + "=?";
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_NAME, this.name);
        cv.put(COLUMN_ONLINE_PATH, this.onlinePath);
        cv.put(COLUMN_BYTES, this.bytes);
        cv.put(COLUMN_HASH, this.hash);
        cv.put(COLUMN_OFFLINE_TIME, this.offlineTime);
        cv.put(COLUMN_PATH_TYPE, this.pathType);
        cv.put(COLUMN_IS_DIR, this.isDir);
        cv.put(COLUMN_REV, this.rev);
        cv.put(COLUMN_NEID, this.neid);
        cv.put(COLUMN_SHARE_TO_PERSONAL, this.shareToPersonal);
        cv.put(COLUMN_FROM, this.from);
        cv.put(COLUMN_PREFIX_NEID, this.prefix_neid);
        cv.put(COLUMN_REFRESHING_STATE, this.refreshing_state);
        cv.put(COLUMN_NSID, this.nsid);

        mDBManager.update(TABLE_NAME, cv, sql, args);
    }

    /**
     * Passes its arguments straight to the manager's query with all columns, maps each row in
     * cursor order, and closes the cursor after the last one; an empty result gives an empty list,
     * never null.
     */
    public static List<OfflineFile> select(String selection, String[] selectionArgs,
                                    String groupBy, String having,
                                    String sortOrder, String limit) {
        Cursor cursor = mDBManager.query(TABLE_NAME, null, selection,
                selectionArgs, groupBy, having, sortOrder, limit);

        List<OfflineFile> offlineFiles = new ArrayList<>();
        while (cursor.moveToNext()) {
            OfflineFile offlineFile = new OfflineFile();
            offlineFile.uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
            offlineFile.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
            offlineFile.onlinePath = cursor.getString(cursor.getColumnIndex(COLUMN_ONLINE_PATH));
            offlineFile.offlinePath = cursor.getString(cursor.getColumnIndex(COLUMN_OFFLINE_PATH));
            offlineFile.bytes = cursor.getLong(cursor.getColumnIndex(COLUMN_BYTES));
            offlineFile.hash = cursor.getString(cursor.getColumnIndex(COLUMN_HASH));
            offlineFile.offlineTime = cursor.getString(cursor.getColumnIndex(COLUMN_OFFLINE_TIME));
            offlineFile.pathType = cursor.getString(cursor.getColumnIndex(COLUMN_PATH_TYPE));
            // Stored booleans are read back as integers, where any non-zero value means true.
            offlineFile.isDir = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DIR)) != 0;
            offlineFile.rev = cursor.getString(cursor.getColumnIndex(COLUMN_REV));
            offlineFile.neid = cursor.getLong(cursor.getColumnIndex(COLUMN_NEID));
            offlineFile.shareToPersonal = cursor.getInt(cursor.getColumnIndex(COLUMN_SHARE_TO_PERSONAL)) == 0 ? false:true;
            offlineFile.from = cursor.getString(cursor.getColumnIndex(COLUMN_FROM));
            offlineFile.prefix_neid = cursor.getString(cursor.getColumnIndex(COLUMN_PREFIX_NEID));
            offlineFile.refreshing_state = cursor.getInt(cursor.getColumnIndex(COLUMN_REFRESHING_STATE));
            offlineFile.nsid = cursor.getString(cursor.getColumnIndex(COLUMN_NSID));

            offlineFiles.add(offlineFile);
        }

        cursor.close();

        return offlineFiles;
    }


}
