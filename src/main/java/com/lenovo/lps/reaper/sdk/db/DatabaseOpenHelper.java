/*
 * Opens the database at version 14 and, on first creation, builds every table without IF NOT
 * EXISTS; subclasses must provide onUpgrade, which SQLiteOpenHelper leaves abstract.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Base helper class that creates all tables for schema version 14.
 */
public abstract class DatabaseOpenHelper extends SQLiteOpenHelper {
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 14);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db, false);
        Log.i("greenDAO", "Creating tables for schema version 14");
    }
}
