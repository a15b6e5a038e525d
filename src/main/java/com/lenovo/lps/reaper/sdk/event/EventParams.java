/*
 * Holds five positional slots as parallel name and value arrays, plus a separate map of extras;
 * getParamMap turns the filled slots into a map in slot order.
 */
package com.lenovo.lps.reaper.sdk.event;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Up to five named parameters in slots 1 to 5, plus extra key/name pairs.
 */
public class EventParams {
	/**
	 * Six entries, so slots 1 to 5 index directly; index 0 is never written.
	 */
	private final String[] names = new String[6];
	private final String[] values = new String[6];
	private final Map<String, String> extras = new HashMap<String, String>();

	public void setSlot(int index, String name, String value) {
		// Indexes outside 1 to 5 are ignored; setSlot(6, ...) changes nothing.
		if (index >= 1 && index <= 5) {
			names[index] = name;
			values[index] = value;
		}
	}

	public String getKey(int index) {
		return index >= 1 && index <= 5 ? names[index] : null;
	}

	public String getValue(int index) {
		return index >= 1 && index <= 5 ? values[index] : null;
	}

	public void putExtra(String key, String name) {
		extras.put(key, name);
	}

	public Map<String, String> getExtraMap() {
		return extras;
	}

	public Map<String, String> getParamMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 1; i <= 5; i++) {
			// Empty slots are skipped, and when two slots share a name the later slot's value
			// wins.
			if (names[i] != null)
				map.put(names[i], values[i]);
		}
		return map;
	}

	@Override
	public String toString() {
		// Prints the slot map and then the extras map, for example "{a=1}{k=n}".
		return getParamMap() + "" + extras;
	}
}
