/*
 * Stores and loads the pieces ("parts") of a transfer task in the "part" table through the shared
 * DatabaseManager, and carries them between components as a Parcelable or Serializable object.
 * Rows are found by task id and user id. listByTask and the static query return parts ordered by
 * row id. insert and update write the object's fields back, with update matching on sequence
 * number, task id and user id. The same field order is used for writing to and reading from a
 * Parcel.
 */
package com.zalsatec.model.trans;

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

    /**
     * One DatabaseManager instance, fetched when the class loads, is used by every query, insert,
     * update and delete below.
     */
    private static DatabaseManager db = DatabaseManager.getInstance();

    public int id;
    public String taskId;
    public String uid;
    public long offset;
    public long length;
    public long progress;
    public int seq;
    public String hash;

    {
        progress = 0;
    }

    public PartInfo() {
    }

    /**
     * Runs the query on the "part" table and builds one PartInfo for each row, in cursor order.
     * Each named column must exist in the table. The cursor is closed after the last row is read.
     * A query that matches nothing gives an empty list, not null.
     */
    static public List<PartInfo> queryParts(
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {

        Cursor cursor = db.query("part", null,
                selection, selectionArgs, groupBy, having, orderBy, limit);

        List<PartInfo> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            PartInfo task = new PartInfo();
            task.id = cursor.getInt(cursor.getColumnIndex("_id"));
            task.taskId = cursor.getString(cursor.getColumnIndex("_tid"));
            task.uid = cursor.getString(cursor.getColumnIndex("_uid"));
            task.offset = cursor.getLong(cursor.getColumnIndex("_offset"));
            task.length = cursor.getLong(cursor.getColumnIndex("_length"));
            task.progress = cursor.getLong(cursor.getColumnIndex("_progress"));
            task.seq = cursor.getInt(cursor.getColumnIndex("_seq"));
            task.hash = cursor.getString(cursor.getColumnIndex("_hash"));

            results.add(task);
        }
        cursor.close();

        return results;
    }

    /**
     * The arguments are bound in the order of the placeholders, uid first and then taskId, even
     * though the parameters come in the other order. Sorting by "_id" returns parts in insertion
     * order.
     */
    static public List<PartInfo> listByTask(String taskId, String uid) {
        return queryParts(
                "_uid=? AND _tid=?", new String[]{uid, taskId},
                null, null, "_id", null
        );
    }

    /**
     * Removes every part row for this task and user pair. The whereArgs order matches the clause,
     * so uid comes before taskId.
     */
    static public void deleteByUidAndTid(String taskId, String uid) {

        String whereClause = "_uid=? AND _tid=?";
        String[] whereArgs = new String[]{uid, taskId};
        db.delete("part", whereClause, whereArgs);
    }

    /**
     * The id field is not written. It is only filled when a row is read back through the "_id"
     * column, so a freshly inserted object keeps id 0.
     */
    public void insert() {

        ContentValues values = new ContentValues();
        values.put("_tid", this.taskId);
        values.put("_uid", this.uid);
        values.put("_offset", this.offset);
        values.put("_length", this.length);
        values.put("_progress", this.progress);
        values.put("_seq", this.seq);
        values.put("_hash", this.hash);

        db.insert("part", values);
    }

    /**
     * The row is found by seq, taskId and uid, not by id. Only offset, length, progress and hash
     * change, so the key columns themselves can never be altered through this method.
     */
    public void update() {

        String whereClause = "_seq=? AND _tid=? AND _uid=?";
        String[] whereArgs = new String[]{
                Integer.toString(this.seq), this.taskId, this.uid};

        ContentValues values = new ContentValues();
        values.put("_offset", this.offset);
        values.put("_length", this.length);
        values.put("_progress", this.progress);
        values.put("_hash", this.hash);

        db.update("part", values, whereClause, whereArgs);
    }

    static public void dropTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE part");
    }

    /**
     * A part counts as complete only when length is non-zero and progress equals it. For example,
     * length 4096 and progress 4096 gives true, while length 0 and progress 0 gives false even
     * though the two are equal.
     */
    public boolean isComplete() {
        return length != 0 && progress != 0 && (length == progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field.
     * Adding a field means adding it at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.taskId);
        dest.writeString(this.uid);
        dest.writeLong(this.offset);
        dest.writeLong(this.length);
        dest.writeLong(this.progress);
        dest.writeInt(this.seq);
        dest.writeString(this.hash);
    }

    public PartInfo(Parcel in) {
        this.id = in.readInt();
        this.taskId = in.readString();
        this.uid = in.readString();
        this.offset = in.readLong();
        this.length = in.readLong();
        this.progress = in.readLong();
        this.seq = in.readInt();
        this.hash = in.readString();
    }

    public static final Creator<PartInfo> CREATOR = new Creator<PartInfo>() {
        @Override
        public PartInfo createFromParcel(Parcel source) {
            return new PartInfo(source);
        }

        @Override
        public PartInfo[] newArray(int size) {
            return new PartInfo[size];
        }
    };
}
