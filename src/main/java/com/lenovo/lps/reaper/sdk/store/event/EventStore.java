package com.lenovo.lps.reaper.sdk.store.event;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.EventDao;
import com.lenovo.lps.reaper.sdk.store.DbFileReader;

import java.util.List;

/**
 * The events of a database file: load() reads the oldest into the buffer, remove(n) deletes the
 * first n of them from the file.
 */
public class EventStore {
	private EventBuffer buffer;
	private DbFileReader reader;

	public void setBuffer(EventBuffer buffer) {
		this.buffer = buffer;
	}

	public void setReader(DbFileReader reader) {
		this.reader = reader;
	}

	public void load() {
		buffer.events.clear();
		buffer.events.addAll(reader.getEventDao().queryBuilder()
				.orderAsc(EventDao.Properties.EventTime).limit(buffer.capacity).list());
	}

	public int getCount() {
		return (int) reader.getEventDao().count();
	}

	public Event[] getEvents() {
		return buffer.events.toArray(new Event[buffer.events.size()]);
	}

	public void remove(int count) {
		List<Event> sent = buffer.events.subList(0, Math.min(count, buffer.events.size()));
		reader.getEventDao().deleteInTx(sent);
		sent.clear();
	}
}
