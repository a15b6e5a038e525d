/*
 * A thin view over one EventDao: getCount counts every row, getPending loads every row into an
 * array ordered by EventTime, and remove deletes the given events in one transaction.
 */
package com.lenovo.lps.reaper.sdk.db.store;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.EventDao;

import java.util.List;

/**
 * The events waiting in the database to be uploaded, oldest first.
 */
public final class AnalysisStore {
	private final EventDao eventDao;

	public AnalysisStore(EventDao eventDao) {
		this.eventDao = eventDao;
	}

	public int getCount() {
		return (int) eventDao.count();
	}

	public Event[] getPending() {
		// No limit is set, so every stored event is read at once.
		List<Event> events = eventDao.queryBuilder().orderAsc(EventDao.Properties.EventTime).list();
		return events.toArray(new Event[events.size()]);
	}

	public void remove(Event[] events) {
		eventDao.deleteInTx((Object[]) events);
	}
}
