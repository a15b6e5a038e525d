/*
 * Maps Session objects to the six-column session table, which EventDao reads and updates to track
 * visits. Rows are read by cursor offset, written by binding one-based statement positions, and
 * keyed by a long ID that is written back from the SQLite row id after each insert. Offsets, bind
 * positions and the CREATE TABLE column order follow the indices in Properties, so all of them
 * must change together.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;

public class SessionDao extends
		de.greenrobot.dao.AbstractDao {
	public static final String TABLENAME = "session";

	/** The columns, in table order; greenDAO reads them by reflection. */
	public static class Properties {
		/**
		 * Each index is the cursor offset; the same index plus one is the bind position in
		 * bindSessionValues.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "ID");
		public final static Property SessionId = new Property(1, Integer.class, "sessionId", false, "SESSION_ID");
		public final static Property FirstView = new Property(2, Long.class, "firstView", false, "FIRST_VIEW");
		public final static Property PreviousView = new Property(3, Long.class, "previousView", false, "PREVIOUS_VIEW");
		public final static Property CurrentView = new Property(4, Long.class, "currentView", false, "CURRENT_VIEW");
		public final static Property Visits = new Property(5, Integer.class, "visits", false, "VISITS");
	}

	public SessionDao(de.greenrobot.dao.internal.DaoConfig config,
			DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * In SQLite, ID INTEGER PRIMARY KEY is an alias for the row id, so a session inserted with a
	 * null id receives the next row id automatically.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'session' (" +
				"'ID' INTEGER PRIMARY KEY ," +
				"'SESSION_ID' INTEGER," +
				"'FIRST_VIEW' INTEGER," +
				"'PREVIOUS_VIEW' INTEGER," +
				"'CURRENT_VIEW' INTEGER," +
				"'VISITS' INTEGER);");
	}

	// Reloads every column into the given session.
	@Override
	protected void readEntity(Cursor cursor, Object entity, int offset) {
		Session session = (Session) entity;
		session.setId(cursor.getLong(offset + 0));
		session.setSessionId(cursor.getInt(offset + 1));
		session.setFirstView(cursor.getLong(offset + 2));
		session.setPreviousView(cursor.getLong(offset + 3));
		session.setCurrentView(cursor.getLong(offset + 4));
		session.setVisits(cursor.getInt(offset + 5));
	}

	// Builds a session from the cursor row starting at the given column offset.
	@Override
	public Session readEntity(Cursor cursor, int offset) {
		// Null columns become 0 rather than null, so a session read from the table never carries
		// null numbers.
		Session session = new Session(
				cursor.isNull(offset + 0) ? 0 : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1), // sessionId
				cursor.isNull(offset + 2) ? 0 : cursor.getLong(offset + 2), // firstView
				cursor.isNull(offset + 3) ? 0 : cursor.getLong(offset + 3), // prevView
				cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4), // curView
				cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5) // visits
		);
		return session;
	}
	
	public Long getKey(Session entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/**
	 * Because ID is the row id alias, the returned rowId equals the stored key, including an id
	 * that was bound explicitly.
	 */
	protected Long setIdAfterInsert(Session entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	// Stores the row id of an inserted session as its key.
	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		return setIdAfterInsert((Session)entity, rowId);
	}

	protected void bindSessionValues(SQLiteStatement stmt, Session entity) {
		// Clearing first makes null fields bind as SQL NULL instead of keeping values from the
		// previous row on this reused statement.
		stmt.clearBindings();

		Long sid = entity.getId();
		if (sid != null) {
			stmt.bindLong(1, sid);
		}

		Integer sessionId = entity.getSessionId();
		if (sessionId != null) {
			stmt.bindLong(2, sessionId);
		}

		Long firstView = entity.getFirstView();
		if (firstView != null) {
			stmt.bindLong(3, firstView);
		}

		Long previousView = entity.getPreviousView();
		if (previousView != null) {
			stmt.bindLong(4, previousView);
		}

		Long currentView = entity.getCurrentView();
		if (currentView != null) {
			stmt.bindLong(5, currentView);
		}

		Integer visits = entity.getVisits();
		if (visits != null) {
			stmt.bindLong(6, visits);
		}
	}
	
	// Binds the session's columns to the statement.
	@Override
	protected void bindValues(SQLiteStatement stmt, Object entity) {
		Session session = (Session)entity;
		bindSessionValues(stmt, session);
	}

	// Reads the primary key column at the given offset.
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	// Returns the key of the given session.
	@Override
	public Object getKey(Object object) {
		Session session = (Session)object;
		return getKey(session);
	}

	/**
	 * Returning true lets SessionDao.update, called by loadOrCreateSession, write visit changes
	 * back to the table.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
