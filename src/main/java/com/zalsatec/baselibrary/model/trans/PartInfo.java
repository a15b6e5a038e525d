/*
 * Holds one row of the part table, a byte range (offset, length) with its progress, seq and hash,
 * and moves it between the database and Android Parcels. All database work goes through one shared
 * DatabaseManager. insert adds a row, update rewrites the row matching seq, tid and uid, and
 * selectAll and deleteAll read or remove every row of one tid and uid pair. select builds a new
 * instance per cursor row, while the Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.zalsatec.baselibrary.model.trans;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalsatec.baselibrary.model.i.DatabaseManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartInfo implements Serializable, Parcelable {
    private static final long serialVersionUID = -8145425632796640226L;

    /**
     * The database table name.
     */
    public static final String TABLE_NAME = "part";

    /**
     * The columns of database.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TID = "_tid";
    public static final String COLUMN_UID = "_uid";
    public static final String COLUMN_OFFSET = "_offset";
    public static final String COLUMN_LENGTH = "_length";
    public static final String COLUMN_PROGRESS = "_progress";
    public static final String COLUMN_SEQ = "_seq";
    public static final String COLUMN_HASH = "_hash";

    /**
     * The block size of a file part.
     */
    public static final long FILE_BLOCK_SIZE = 4 << 20;

    /**
     * Shared by every instance and static method; only upgradeVersion10 bypasses it and uses the
     * database passed in.
     */
    private static DatabaseManager mDBManager = DatabaseManager.getInstance();

    public int id;

    public String tid;

    public String uid;

    public long offset;

    public long length;

    /**
     * Starts at 0, so a new part does not count as completed until progress is set to a nonzero
     * value equal to length.
     */
    public long progress = 0;

    public int seq;

    public String hash;

    /**
     * Insert the record.
     */
    public void insert() {
        // id is not put into the values and is not set from the insert, so it keeps its old value
        // until the row is read back through select.
        ContentValues values = new ContentValues();
        values.put(COLUMN_TID, tid);
        values.put(COLUMN_UID, uid);
        values.put(COLUMN_OFFSET, offset);
        values.put(COLUMN_LENGTH, length);
        values.put(COLUMN_PROGRESS, progress);
        values.put(COLUMN_SEQ, seq);
        values.put(COLUMN_HASH, hash);
        mDBManager.insert(TABLE_NAME, values);
    }

    /**
     * Check if this part is already completed.
     */
    public boolean isCompleted() {
        // Both values must be nonzero and equal. Length 4194304 with progress 4194304 gives true,
        // while an empty part with length 0 and progress 0 gives false.
        if (length != 0 && progress != 0 && length == progress)
            return true;
        return false;
    }

    /**
     * Delete all the record.
     */
    public static void deleteAll(String tid, String uid) {
        // The placeholders are uid then tid, so params must list uid first; swapping them would
        // match the wrong rows.
        String sql = PartInfo.COLUMN_UID + "=?" + " AND "
                + PartInfo.COLUMN_TID + "=?";
        String[] params = new String[]{uid, tid};
        mDBManager.delete(PartInfo.TABLE_NAME, sql, params);
    }

    /**
     * Update the part.
     */
    public void update() {
        // Rows are matched by seq, tid and uid, and only offset, length, progress and hash are
        // rewritten. seq is passed through Integer.toString because selection arguments are
        // strings.
        String sql = PartInfo.COLUMN_SEQ + "=?" + " AND "
                + PartInfo.COLUMN_TID + "=?" + " AND "
                + PartInfo.COLUMN_UID + "=?";
        String[] params = new String[]{Integer.toString(seq), tid, uid};
        ContentValues values = new ContentValues();
        values.put(PartInfo.COLUMN_OFFSET, offset);
        values.put(PartInfo.COLUMN_LENGTH, length);
        values.put(PartInfo.COLUMN_PROGRESS, progress);
        values.put(PartInfo.COLUMN_HASH, hash);
        mDBManager.update(PartInfo.TABLE_NAME, values, sql, params);
    }

    public static List<PartInfo> select(String selection, String[] selectionArgs,
                                        String groupBy, String having, String orderBy, String limit) {
        // Each column read below is found by name with getColumnIndex, so the loop does not depend
        // on the order of the result columns.
        Cursor cursor = mDBManager.query(TABLE_NAME, null, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        List<PartInfo> dataList = new ArrayList<PartInfo>();
        // Each cursor row becomes a new PartInfo; with no matching rows the loop never runs and an
        // empty list is returned.
        while (cursor.moveToNext()) {
            PartInfo pi = new PartInfo();
            pi.id = cursor.getInt(cursor
                    .getColumnIndex(PartInfo.COLUMN_ID));
            pi.tid = cursor.getString(cursor
                    .getColumnIndex(PartInfo.COLUMN_TID));
            pi.uid = cursor.getString(cursor
                    .getColumnIndex(PartInfo.COLUMN_UID));
            pi.offset = cursor.getLong(cursor
                    .getColumnIndex(PartInfo.COLUMN_OFFSET));
            pi.length = cursor.getLong(cursor
                    .getColumnIndex(PartInfo.COLUMN_LENGTH));
            pi.progress = cursor.getLong(cursor
                    .getColumnIndex(PartInfo.COLUMN_PROGRESS));
            pi.seq = cursor.getInt(cursor.getColumnIndex(PartInfo.COLUMN_SEQ));
            pi.hash = cursor.getString(cursor
                    .getColumnIndex(PartInfo.COLUMN_HASH));
            dataList.add(pi);
        }
        cursor.close();
        return dataList;
    }

    public static List<PartInfo> selectAll(String tid, String uid) {
        String sql = PartInfo.COLUMN_UID + "=?" + " AND "
                + PartInfo.COLUMN_TID + "=?";
        String[] params = new String[]{uid, tid};
        // Rows of one uid and tid pair come back sorted by the _id column; placeholders are uid
        // then tid, as in deleteAll.
        return select(sql, params, null, null, COLUMN_ID, null);
    }

    public static void upgradeVersion10(SQLiteDatabase database) {
        String sql = "DROP TABLE " + TABLE_NAME;
        database.execSQL(sql);
    }

    public PartInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: id, tid, uid, offset, length,
     * progress, seq, hash. Changing either side alone would misread every later field.
     */
    public PartInfo(Parcel source) {
        this.id = source.readInt();
        this.tid = source.readString();
        this.uid = source.readString();
        this.offset = source.readLong();
        this.length = source.readLong();
        this.progress = source.readLong();
        this.seq = source.readInt();
        this.hash = source.readString();
    }

    public static final Parcelable.Creator<PartInfo> CREATOR = new Parcelable.Creator<PartInfo>() {
        @Override
        public PartInfo createFromParcel(Parcel source) {
            return new PartInfo(source);
        }

        @Override
        public PartInfo[] newArray(int size) {
            return new PartInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.tid);
        dest.writeString(this.uid);
        dest.writeLong(this.offset);
        dest.writeLong(this.length);
        dest.writeLong(this.progress);
        dest.writeInt(this.seq);
        dest.writeString(this.hash);
    }
}
