/*
 * Maps each Priority2 level to its own list, created on the first get, so get never returns null.
 */
package com.lenovo.lps.reaper.sdk.store;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.Priority2;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The events read from a file, one list per level.
 */
public final class PriorityBuffer {
	/**
	 * The most rows PriorityDataStore.load reads for each level.
	 */
	public static final int CAPACITY = 1000;
	private final Map<Priority2, List<Event>> levels = new EnumMap<Priority2, List<Event>>(Priority2.class);

	public List<Event> get(Priority2 level) {
		List<Event> events = levels.get(level);
		if (events == null) {
			events = new ArrayList<Event>();
			levels.put(level, events);
		}
		return events;
	}
}
