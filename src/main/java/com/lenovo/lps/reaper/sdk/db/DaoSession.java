/*
 * Builds one unit of work over the database: each DAO config from the master's map is cloned,
 * given an identity scope of the requested type, and then used to build one DAO, which is
 * registered under its entity class. Cloning means each session gets its own scope without
 * changing the master's shared configs. EventDao is not linked to SessionDao here, so callers must
 * call setSessionDao before using its session loading.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public final class DaoSession extends de.greenrobot.dao.AbstractDaoSession {
	
	private final EventDao eventDao;
	private final SessionDao sessionDao;
	private final AnalysisDao paramDao;
	private final de.greenrobot.dao.internal.DaoConfig eventConfig;
	private final de.greenrobot.dao.internal.DaoConfig sessionConfig;
	private final de.greenrobot.dao.internal.DaoConfig paramConfig;
	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
		super(db);

		// The cast assumes DaoMaster registered EventDao; an unregistered class would give a null
		// here and fail on clone.
		eventConfig = ((de.greenrobot.dao.internal.DaoConfig) daoConfigMap.get(EventDao.class)).clone();
		eventConfig.initIdentityScope(type);

		sessionConfig = ((de.greenrobot.dao.internal.DaoConfig) daoConfigMap.get(SessionDao.class)).clone();
		sessionConfig.initIdentityScope(type);

		paramConfig = ((de.greenrobot.dao.internal.DaoConfig) daoConfigMap.get(AnalysisDao.class)).clone();
		paramConfig.initIdentityScope(type);

		eventDao = new EventDao(eventConfig, this);
		sessionDao = new SessionDao(sessionConfig, this);
		paramDao = new AnalysisDao(paramConfig, this);

		registerDao(Event.class, eventDao);
		registerDao(Session.class, sessionDao);
		registerDao(Analysis.class, paramDao);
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
