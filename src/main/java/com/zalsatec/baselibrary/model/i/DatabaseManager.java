/*
 * Process-wide single entry point for database access. init stores one TransportDatabaseHelper,
 * and the query, insert, update and delete methods pass their arguments to that helper's abstract
 * implementations and return its results unchanged. init must run before getInstance, because
 * getInstance returns null until then.
 */
package com.zalsatec.baselibrary.model.i;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
    private static DatabaseManager instance;

    private TransportDatabaseHelper helper;

    private DatabaseManager(TransportDatabaseHelper transportDatabaseHelper) {
        this.helper = transportDatabaseHelper;
    }

    /**
     * Only the first call creates the instance. Later calls keep the original helper and ignore
     * their argument, so a second helper cannot replace the first.
     */
    public static void init(TransportDatabaseHelper transportDatabaseHelper) {
        if (instance == null) {
            instance = new DatabaseManager(transportDatabaseHelper);
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public Cursor query(String table, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        return helper.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long insert(String table, ContentValues values) {
        return helper.insert(table, values);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return helper.update(table, values, selection, selectionArgs);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return helper.delete(table, selection, selectionArgs);
    }

    /**
     * Hands out the helper's readable database for callers that need SQLiteDatabase operations the
     * wrappers above do not cover.
     */
    public SQLiteDatabase getDatabase() {
        return helper.getReadableDatabase();
    }
}
