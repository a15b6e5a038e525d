package com.lenovo.lps.reaper.sdk.store.event;

import com.lenovo.lps.reaper.sdk.db.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most capacity events read from a file.
 */
public final class EventBuffer {
	final int capacity;
	final List<Event> events = new ArrayList<Event>();

	public EventBuffer(int capacity) {
		this.capacity = capacity;
	}
}
