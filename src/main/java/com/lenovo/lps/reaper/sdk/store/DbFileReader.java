package com.lenovo.lps.reaper.sdk.store;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lps.reaper.sdk.db.DaoMaster;
import com.lenovo.lps.reaper.sdk.db.EventDao;

/**
 * Opens another app's reaper database file to read and remove its events.
 */
public final class DbFileReader {
	private final EventDao eventDao;

	public DbFileReader(String file) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READWRITE);
		eventDao = new DaoMaster(db).newSession().getEventDao();
	}

	public EventDao getEventDao() {
		return eventDao;
	}
}
