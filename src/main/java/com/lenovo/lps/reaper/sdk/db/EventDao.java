/*
 * Stores analytics events in the EVENT table and converts between Event objects and its 23
 * columns, turning the parameter set into JSON text and back. The DAO also holds the current visit
 * Session. loadOrCreateSession reads or creates the single session row through the SessionDao
 * given to setSessionDao, then opens the sessionReady gate. prepareEvent, used directly and by
 * insertInTx, blocks on that gate for up to about six seconds, then stamps the event with session,
 * network and app details before any insert. resetSessionReady closes the gate again until the
 * next load.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;

import com.lenovo.lps.reaper.sdk.event.EventParams;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.common.SdkUtils;
import com.lenovo.lps.reaper.sdk.util.DebugMode;
import com.lenovo.lps.reaper.sdk.util.Priority2;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDao extends de.greenrobot.dao.AbstractDao {
	public static final String TABLENAME = "EVENT";

	/** The columns, in table order; greenDAO reads them by reflection. */
	public static class Properties {
		/**
		 * Each index is the cursor offset used by readEntity; the same index plus one is the bind
		 * position in bindEventValues. The text ID column is the primary key.
		 */
		public final static Property UniqueId = new Property(0, String.class, "uniqueId", true, "ID");
		public final static Property Pkg = new Property(1, String.class, "pkg", false, "PKG");
		public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
		public final static Property SessionId = new Property(3, Integer.class, "sessionId", false, "SESSION_ID");
		public final static Property RandomVal = new Property(4, Integer.class, "randomVal", false, "RANDOM_VAL");
		public final static Property SessionTimeFirst = new Property(5, Long.class, "sessionTimeFirst", false, "SESSION_TIME_FIRST");
		public final static Property SessionTimePre = new Property(6, Long.class, "sessionTimePre", false, "SESSION_TIME_PRE");
		public final static Property SessionTimeCur = new Property(7, Long.class, "sessionTimeCur", false, "SESSION_TIME_CUR");
		public final static Property Visits = new Property(8, Integer.class, "visits", false, "VISITS");
		public final static Property Category = new Property(9, String.class, "category", false, "CATEGORY");
		public final static Property Action = new Property(10, String.class, "action", false, "ACTION");
		public final static Property Label = new Property(11, String.class, "label", false, "LABEL");
		public final static Property Value = new Property(12, Double.class, "value", false, "VALUE");
		public final static Property NetworkStatus = new Property(13, Integer.class, "networkStatus", false, "NETWORK_STATUS");
		public final static Property NetSubType = new Property(14, Integer.class, "netSubType", false, "NET_SUB_TYPE");
		public final static Property UserId = new Property(15, String.class, "userId", false, "USER_ID");
		public final static Property UserIdClass = new Property(16, String.class, "userIdClass", false, "USER_ID_CLASS");
		public final static Property EventTime = new Property(17, Long.class, "eventTime", false, "EVENT_TIME");
		public final static Property AppVersionCode = new Property(18, Integer.class, "appVersionCode", false, "APP_VERSION_CODE");
		public final static Property AppVersionName = new Property(19, String.class, "appVersionName", false, "APP_VERSION_NAME");
		public final static Property AppChannel = new Property(20, String.class, "appChannel", false, "APP_CHANNEL");
		/**
		 * This must keep index 21 so that it lines up with the PRIO column and bind position 22.
		 */
		public final static Property Prio = EventProperties.prio;
		/**
		 * The property name differs from its column, PARAMMAP, which holds the JSON text from
		 * paramsToString.
		 */
		public final static Property Param = new Property(22, String.class, "param", false, "PARAMMAP");
	}

	/**
	 * Seeded with the construction time; it supplies each event's randomVal.
	 */
	private Random random;
	/**
	 * Written by loadOrCreateSession or by the timeout in prepareEvent and read by prepareEvent,
	 * possibly on other threads, which is why it is volatile.
	 */
	private volatile Session session;
	private volatile boolean sessionReady;
	/**
	 * Counts one-second waits across calls to prepareEvent; it is cleared when a wait times out.
	 */
	private int waitCount;
	private SessionDao sessionDao;
	public EventDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.random = new Random(System.currentTimeMillis());
		this.waitCount = 0;
	}

	/**
	 * Expects {"name":[...],"value":[...],"extra":[{"key":..,"name":..}]}; names and values are
	 * paired by index into slots 1 to 5. On a JSON error it returns whatever was filled before the
	 * failure.
	 */
	private EventParams parseParams(String paramStr) {
		EventParams params = new EventParams();
		try {
			JSONObject jObject = new JSONObject(paramStr);
			JSONArray nameArr = jObject.getJSONArray("name");
			JSONArray valueArr = jObject.getJSONArray("value");
			if (nameArr != null && valueArr != null) {
				// Caps the slots at 5; with 7 names, indices 0 to 4 fill slots 1 to 5 and the rest
				// are dropped.
				int arrayLen = nameArr.length() < 5 ? nameArr
						.length() : 5;
				for (int i = 1; i <= arrayLen; i++) {
					params.setSlot(i, nameArr.getString(i - 1),
							valueArr.getString(i - 1));
				}
			}

			// getJSONArray throws when "extra" is absent, so the slots already set are kept and
			// the extras stay empty.
			JSONArray extraArr = jObject.getJSONArray("extra");
			if (extraArr != null) {
				int extraArrLen = extraArr.length();
				for (int i = 0; i < extraArrLen; ++i) {
					JSONObject extObj = (JSONObject) extraArr.get(i);
					params.putExtra(extObj.getString("key"), extObj.getString("name"));
				}
			}
		} catch (JSONException je) {
			DebugMode.logException("EVENTDAO", je.getMessage(), je);
		}
		return params;
	}

	/**
	 * Only the stored ordinal of LV1 maps back to LV1; every other number, including unknown ones,
	 * becomes LV0.
	 */
	private Priority2 toPriority(int prioVal) {
		if (prioVal == Priority2.LV1.ordinal()) {
			return Priority2.LV1;
		} else {
			return Priority2.LV0;
		}
	}

	/**
	 * Builds the JSON layout that parseParams reads, so the two must change together.
	 */
	private String paramsToString(EventParams params) {
		JSONObject paramObj = new JSONObject();
		JSONArray nameArr = new JSONArray();
		JSONArray valueArr = new JSONArray();
		JSONArray extraArr = new JSONArray();
		for (int i = 1; i <= 5; ++i) {
			// A null key or value is left out, so each array holds only the non-null entries, in
			// slot order.
			addString(nameArr, params.getKey(i));
			addString(valueArr, params.getValue(i));
		}

		try {
			paramObj.put("name", nameArr);
			paramObj.put("value", valueArr);
			paramObj.put("extra", extraArr);
			Map extraParam = params.getExtraMap();
			for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) extraParam
					.entrySet()) {
				addEntry(extraArr, entry);
			}
			return paramObj.toString();
		} catch (JSONException je) {
			DebugMode.logException("EVENTDAO", je.getMessage(), je);
		}

		// On a JSON error the PARAMMAP column receives an empty string.
		return "";
	}

	/**
	 * The column order must match the Properties indices, the readEntity offsets and the bind
	 * positions. A second event with the same ID breaks the primary key and makes the insert fail.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'EVENT' (" +
				"'ID' TEXT PRIMARY KEY ," +
				"'PKG' TEXT," +
				"'ACCOUNT' TEXT," +
				"'SESSION_ID' INTEGER," +
				"'RANDOM_VAL' INTEGER," +
				"'SESSION_TIME_FIRST' INTEGER," +
				"'SESSION_TIME_PRE' INTEGER," +
				"'SESSION_TIME_CUR' INTEGER," +
				"'VISITS' INTEGER," +
				"'CATEGORY' TEXT," +
				"'ACTION' TEXT," +
				"'LABEL' TEXT," +
				"'VALUE' REAL," +
				"'NETWORK_STATUS' INTEGER," +
				"'NET_SUB_TYPE' INTEGER," +
				"'USER_ID' TEXT," +
				"'USER_ID_CLASS' TEXT," +
				"'EVENT_TIME' INTEGER," +
				"'APP_VERSION_CODE' INTEGER," +
				"'APP_VERSION_NAME' TEXT," +
				"'APP_CHANNEL' TEXT," +
				"'PRIO' INTEGER," +
				"'PARAMMAP' TEXT);");
	}

	private void addString(JSONArray array, String elem) {
		if (elem != null) {
			array.put(elem);
		}
	}

	private void addEntry(JSONArray array, Map.Entry<String, String> entry)
			throws JSONException {
		JSONObject entryObj = new JSONObject();
		entryObj.put("key", entry.getKey());
		entryObj.put("name", entry.getValue());
		array.put(entryObj);
	}

	// Reloads the columns an event may change after it is made: its session and environment.
	@Override
	protected void readEntity(Cursor cursor, Object entity, int offset) {
		Event event = (Event) entity;
		event.setSessionId(cursor.getInt(offset + 3));
		event.setRandomVal(cursor.getInt(offset + 4));
		event.setSessionTimeFirst(cursor.getLong(offset + 5));
		event.setSessionTimePre(cursor.getLong(offset + 6));
		event.setSessionTimeCur(cursor.getLong(offset + 7));
		event.setVisits(cursor.getInt(offset + 8));
		event.setNetworkStatus(cursor.getInt(offset + 13));
		event.setNetSubType(cursor.getInt(offset + 14));
		event.setAppVersionCode(cursor.getInt(offset + 18));
		event.setAppVersionName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		event.setAppChannel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
	}

	// Builds an event from the cursor row starting at the given column offset.
	@Override
	public Event readEntity(Cursor cursor, int offset) {
		// Null numeric columns become 0, while null PRIO and PARAMMAP stay null rather than
		// defaulting to LV0 or empty params.
		Event entity = new Event(
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uniqueId
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pkg
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
				cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3), // sessionId
				cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4), // randomVal
				cursor.isNull(offset + 5) ? 0 : cursor.getLong(offset + 5), // sessionTimeFirst
				cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6), // sessionTimePre
				cursor.isNull(offset + 7) ? 0 : cursor.getLong(offset + 7), // sessionTimeCur
				cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8), // visits
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // category
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // action
				cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // label
				cursor.isNull(offset + 12) ? 0 : cursor.getDouble(offset + 12), // value
				cursor.isNull(offset + 13) ? 0 : cursor.getInt(offset + 13), // networkStatus
				cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14), // netSubType
				cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userId
				cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userIdClass
				cursor.isNull(offset + 17) ? 0 : cursor.getLong(offset + 17), // eventTime
				cursor.isNull(offset + 18) ? 0 : cursor.getInt(offset + 18), // appVersionCode
				cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // appVersionName
				cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // appChannel
				cursor.isNull(offset + 21) ? null : toPriority(cursor.getInt(offset + 21)), // prio
				cursor.isNull(offset + 22) ? null : parseParams(cursor
						.getString(offset + 22))); // params
		return entity;

	}

	// Returns the key of an inserted event; the row id is not used.
	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		return getKeyForInsert((Event) entity, rowId);
	}

	/**
	 * A null entity yields a null key instead of failing.
	 */
	public String getKey(Event entity) {
		if (entity != null) {
			return entity.getUniqueId();
		} else {
			return null;
		}
	}

	protected String getKeyForInsert(Event entity, long rowId) {
		return entity.getUniqueId();
	}

	protected void bindEventValues(SQLiteStatement stmt, Event entity) {
		// Clearing first makes every skipped null field bind as SQL NULL instead of keeping a
		// value from the previous row on this reused statement.
		stmt.clearBindings();

		String uniqueId = entity.getUniqueId();
		if (uniqueId != null) {
			stmt.bindString(1, uniqueId);
		}

		String pkg = entity.getPkg();
		if (pkg != null) {
			stmt.bindString(2, pkg);
		}

		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(3, account);
		}

		Integer sessionId = entity.getSessionId();
		if (sessionId != null) {
			stmt.bindLong(4, sessionId);
		}

		Integer randomVal = entity.getRandomVal();
		if (randomVal != null) {
			stmt.bindLong(5, randomVal);
		}

		Long sessionTimeFirst = entity.getSessionTimeFirst();
		if (sessionTimeFirst != null) {
			stmt.bindLong(6, sessionTimeFirst);
		}

		Long sessionTimePre = entity.getSessionTimePre();
		if (sessionTimePre != null) {
			stmt.bindLong(7, sessionTimePre);
		}

		Long sessionTimeCur = entity.getSessionTimeCur();
		if (sessionTimeCur != null) {
			stmt.bindLong(8, sessionTimeCur);
		}

		Integer visits = entity.getVisits();
		if (visits != null) {
			stmt.bindLong(9, visits);
		}

		String category = entity.getCategory();
		if (category != null) {
			stmt.bindString(10, category);
		}

		String action = entity.getAction();
		if (action != null) {
			stmt.bindString(11, action);
		}

		String label = entity.getLabel();
		if (label != null) {
			stmt.bindString(12, label);
		}

		Double value = entity.getValue();
		if (value != null) {
			stmt.bindDouble(13, value);
		}

		Integer netStatus = entity.getNetworkStatus();
		if (netStatus != null) {
			stmt.bindLong(14, netStatus);
		}

		Integer netSubType = entity.getNetSubType();
		if (netSubType != null) {
			stmt.bindLong(15, netSubType);
		}

		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(16, userId);
		}

		String userIdClass = entity.getUserIdClass();
		if (userIdClass != null) {
			stmt.bindString(17, userIdClass);
		}

		Long evtTime = entity.getEventTime();
		if (evtTime != null) {
			stmt.bindLong(18, evtTime);
		}

		Integer versionCode = entity.getAppVersionCode();
		if (versionCode != null) {
			stmt.bindLong(19, versionCode);
		}

		String versionName = entity.getAppVersionName();
		if (versionName != null) {
			stmt.bindString(20, versionName);
		}

		String appChannel = entity.getAppChannel();
		if (appChannel != null) {
			stmt.bindString(21, appChannel);
		}

		Priority2 prio = entity.getPriority();
		if (prio != null) {
			// Stored as the enum ordinal; toPriority reads it back.
			stmt.bindLong(22, prio.ordinal());
		}

		EventParams params = entity.getParams();
		if (params != null) {
			stmt.bindString(23, paramsToString(params));
		}
	}

	// Binds the event's columns to the statement.
	@Override
	protected void bindValues(SQLiteStatement stmt, Object entity) {
		Event event = (Event) entity;
		bindEventValues(stmt, event);
	}

	/**
	 * Waits for a loaded session, then copies its id, view times and visit count, plus a random
	 * value, network state and app version and channel, into the event; it inserts only when
	 * insertOrNot is true. Any failure, insert included, is logged rather than thrown.
	 */
	public void prepareEvent(Event event, boolean insertOrNot) {
		// Trace: with the gate closed, each pass sleeps 1 s and increments waitCount; on the sixth
		// pass the count reaches 6, a blank Session is used and the gate opens.
		while (!sessionReady) {
			try {
				DebugMode.logMessage("EVENTDAO", "waiting for session visits update.");
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				DebugMode.logError("EVENTDAO",
						"InterruptedException when waiting for session visits update.");
				// An interrupt restarts the count, so the loop runs at least six more passes
				// before it gives up.
				waitCount = 0;
			}
			waitCount++;
			if (waitCount >= 6) {
				waitCount = 0;
				session = new Session();
				// Opening the gate here means later events also get the blank session until
				// resetSessionReady and loadOrCreateSession run again.
				sessionReady = true;
				break;
			}
		}
		try {
			// Assign session-relative information
			event.setRandomVal(random.nextInt(Integer.MAX_VALUE));
			event.setSessionId(session.getSessionId());
			event.setSessionTimeCur(session.getCurrentView());
			event.setSessionTimeFirst(session.getFirstView());
			event.setSessionTimePre(session.getPreviousView());
			event.setVisits(session.getVisits());
			event.setNetSubType(SdkUtils.getNetSubType());
			event.setNetworkStatus(SdkUtils.getNetworkStatus());
			event.setAppChannel(SdkConfig.getInstance().getAppChannel());
			event.setAppVersionCode(SdkConfig.getInstance().getAppVersionCode());
			event.setAppVersionName(SdkConfig.getInstance().getAppVersionName());
			if (insertOrNot) {
				insert(event);
			}
		} catch (Exception e) {
			DebugMode.logException("EVENTDAO", e.getMessage(), e);
		}
	}

	/**
	 * Must be called before loadOrCreateSession; otherwise the query fails, the error is logged
	 * and a blank Session is used.
	 */
	public void setSessionDao(SessionDao sessionDao) {
		this.sessionDao = sessionDao;
	}

	// Returns the key of the given event.
	@Override
	public Object getKey(Object object) {
		Event event = (Event) object;
		return getKey(event);
	}

	// Reads the primary key column at the given offset.
	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	// Fills in the session data of every event before inserting them all.
	@Override
	public void insertInTx(Iterable entities) {
		// Each event may block in prepareEvent until the session is ready; the base class then
		// inserts the whole batch in one transaction.
		for (Event event : (Iterable<Event>) entities) {
			prepareEvent(event, false);
		}
		super.insertInTx(entities);
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
	/**
	 * Only the first session row is used. Each call counts as one visit: on a fresh table it
	 * inserts visits=1 with all three view times set to now, and otherwise the previous view takes
	 * the old current view and visits rises by one.
	 */
	public void loadOrCreateSession() {
		de.greenrobot.dao.query.LazyList query = null;
		try {
			query = sessionDao.queryBuilder().listLazy();
			long now = System.currentTimeMillis();
			Session current;
			if (query.size() <= 0) {
				current = new Session();
				// The row key is the creation time in milliseconds, bound explicitly rather than
				// left for SQLite to assign.
				current.setId(System.currentTimeMillis());
				// The mask clears the sign bit, so the id is never negative; for example -5
				// becomes 2147483643.
				current.setSessionId(new SecureRandom().nextInt() & 0x7FFFFFFF);
				current.setFirstView(now);
				current.setPreviousView(now);
				current.setCurrentView(now);
				current.setVisits(1);
				sessionDao.insert(current);
			} else {
				current = (Session) query.get(0);
				current.setPreviousView(current.getCurrentView());
				current.setCurrentView(now);
				current.setVisits(current.getVisits() + 1);
				sessionDao.update(current);
			}
			session = current;
		} catch (Exception e) {
			DebugMode.logException("EVENTDAO", e.getMessage(), e);
		} finally {
			if (query != null && !query.isClosed()) {
				query.close();
			}
			// Even after an error, session is non-null and the gate opens, so waiting prepareEvent
			// calls resume.
			if (session == null) {
				session = new Session();
			}
			sessionReady = true;
		}
	}
	
	/**
	 * Makes later prepareEvent calls wait until the next loadOrCreateSession or a six-second
	 * timeout.
	 */
	public void resetSessionReady() {
		sessionReady = false;
	}
}
