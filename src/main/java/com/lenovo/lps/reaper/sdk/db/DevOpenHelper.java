package com.lenovo.lps.reaper.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Upgrades the schema by creating missing tables; the analysis table is dropped first when upgrading from version 13.
 */
public final class DevOpenHelper extends DatabaseOpenHelper {
	public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to "
				+ newVersion + " by dropping all tables");
		// Only an upgrade from version 13 recreates the analysis table. Other existing tables keep
		// their rows and columns, because createAllTables runs with IF NOT EXISTS.
		if (oldVersion == 13) {
			AnalysisDao.dropTable(db, true);
		}
		DaoMaster.createAllTables(db, true);
	}
}
