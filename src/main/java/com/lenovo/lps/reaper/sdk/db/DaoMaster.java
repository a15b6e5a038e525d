/*
 * Registers the event, session and analysis DAOs with greenDAO at schema version 14 and creates
 * DaoSession objects that share this database and config map; createAllTables builds the three
 * DAOs' tables, with ifNotExists choosing whether existing tables are tolerated.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;

public final class DaoMaster extends de.greenrobot.dao.AbstractDaoMaster {
	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		EventDao.createTable(db, ifNotExists);
		SessionDao.createTable(db, ifNotExists);
		AnalysisDao.createTable(db, ifNotExists);
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, 14);
		registerDaoClass((Class) EventDao.class);
		registerDaoClass((Class) SessionDao.class);
		registerDaoClass(AnalysisDao.class);
	}

	/**
	 * The default session uses a per-session identity scope, so repeated loads of one key in a
	 * session return the same object.
	 */
	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session,
				daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
