/*
 * Works on one database file through the DbFileReader and keeps its oldest rows per level in the
 * PriorityBuffer; both setters must run before load. load fills each level's list with at most
 * CAPACITY rows in ascending EventTime order. getCount asks the file directly, and remove deletes
 * from the front of a list. Sending the records from getRecords and then calling remove with the
 * number sent keeps the file and the buffer in step.
 */
package com.lenovo.lps.reaper.sdk.data;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.EventDao;
import com.lenovo.lps.reaper.sdk.store.DbFileReader;
import com.lenovo.lps.reaper.sdk.store.PriorityBuffer;
import com.lenovo.lps.reaper.sdk.util.Priority2;

import java.util.List;

/**
 * The events of a database file by level: load() reads the oldest of each level, remove(n, level)
 * deletes the first n of that level from the file.
 */
public class PriorityDataStore {
	private PriorityBuffer buffer;
	private DbFileReader reader;

	public void setBuffer(PriorityBuffer buffer) {
		this.buffer = buffer;
	}

	public void setReader(DbFileReader reader) {
		this.reader = reader;
	}

	public void load() {
		for (Priority2 level : Priority2.values()) {
			List<Event> events = buffer.get(level);
			// Cleared first, so a second load replaces the list instead of appending to it.
			events.clear();
			events.addAll(reader.getEventDao().queryBuilder()
					.where(EventDao.Properties.Prio.eq(level.ordinal()))
					.orderAsc(EventDao.Properties.EventTime).limit(PriorityBuffer.CAPACITY).list());
		}
	}

	public Event[] getRecords(Priority2 level) {
		List<Event> events = buffer.get(level);
		return events.toArray(new Event[events.size()]);
	}

	public int getCount(Priority2 level) {
		// Counts rows in the file, which can exceed the CAPACITY rows the buffer holds.
		return (int) reader.getEventDao().queryBuilder()
				.where(EventDao.Properties.Prio.eq(level.ordinal())).buildCount().count();
	}

	public void remove(int count, Priority2 level) {
		List<Event> events = buffer.get(level);
		// Bounded by the list size: with 300 loaded and a count of 500, 300 are deleted.
		List<Event> sent = events.subList(0, Math.min(count, events.size()));
		reader.getEventDao().deleteInTx(sent);
		// Clearing the subList view also drops those entries from the buffer list, so the next
		// remove starts at the first unsent event.
		sent.clear();
	}
}
