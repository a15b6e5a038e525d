/*
 * Base SQLiteOpenHelper for the transport.db file at schema version 40. Its subclasses supply the
 * delete, insert, query and update logic that DatabaseManager forwards to.
 */
package com.zalsatec.baselibrary.model.i;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class TransportDatabaseHelper extends SQLiteOpenHelper {

    protected static String TAG = "zalsatec:database";
    private static final String DATABASE_NAME = "transport.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file, and a higher value
     * here triggers onUpgrade.
     */
    private static final int DATABASE_VERSION = 40;

    public TransportDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The base creates no tables and migrates nothing, so any schema work comes from a subclass
     * override.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public abstract int delete(String table, String whereclause, String[] whereargs);

    public abstract long insert(String table, ContentValues values);

    public abstract Cursor query(String table, String[] columns, String selection, String[] values, String groupby, String having, String orderby, String limit);

    public abstract int update(String table, ContentValues values, String whereclause, String[] whereargs);
}
