package com.lenovo.lps.reaper.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public final class DaoSession extends de.greenrobot.dao.c_2 {
	
	private final EventDao eventDao;
	private final SessionDao sessionDao;
	private final AnalysisDao paramDao;
	private final de.greenrobot.dao.g.a_2 eventConfig;
	private final de.greenrobot.dao.g.a_2 sessionConfig;
	private final de.greenrobot.dao.g.a_2 paramConfig;
	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
		super(db);

		// Each DAO gets its own clone of the shared config, and type is passed to the clone, not
		// to the map entry. A class missing from daoConfigMap throws NullPointerException here.
		eventConfig = ((de.greenrobot.dao.g.a_2) daoConfigMap.get(EventDao.class)).clone();
		eventConfig.a(type);

		sessionConfig = ((de.greenrobot.dao.g.a_2) daoConfigMap.get(SessionDao.class)).clone();
		sessionConfig.a(type);

		paramConfig = ((de.greenrobot.dao.g.a_2) daoConfigMap.get(AnalysisDao.class)).clone();
		paramConfig.a(type);

		eventDao = new EventDao(eventConfig, this);
		sessionDao = new SessionDao(sessionConfig, this);
		paramDao = new AnalysisDao(paramConfig, this);

		a(Event.class, eventDao);
		a(Session.class, sessionDao);
		a(Analysis.class, paramDao);
	}
	
	public EventDao getEventDao() {
		return eventDao;
	}

	public SessionDao getSessionDao() {
		return sessionDao;
	}

	public AnalysisDao getParamDao() {
		return paramDao;
	}

}
