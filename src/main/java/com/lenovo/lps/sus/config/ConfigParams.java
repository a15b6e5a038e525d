/*
 * Holds nine constructor arguments, six strings and three booleans, in a map keyed by each
 * argument's own name, and getParam returns them by that key.
 */
package com.lenovo.lps.sus.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigParams {
	public Map params;

	/**
	 * Returns null both for an unknown key and for a stored null, so callers cannot tell the two
	 * apart; the booleans come back boxed as Boolean.
	 */
	public Object getParam(String param) {
		if (params != null) {
			return params.get(param);
		}
		return null;
	}

	public ConfigParams(String myStrParam1, String myStrParam2,
			String myStrParam3, String myStrParam4, String myStrParam5,
			String myStrParam6, boolean myBooleanParam1,
			boolean myBooleanParam2, boolean myBooleanParam3) {
		params = new HashMap();
		if (params != null) {
			params.clear();
			params.put("myStrParam1", myStrParam1);
			params.put("myStrParam2", myStrParam2);
			params.put("myStrParam3", myStrParam3);
			params.put("myStrParam4", myStrParam4);
			params.put("myStrParam5", myStrParam5);
			params.put("myStrParam6", myStrParam6);
			params.put("myBooleanParam1", myBooleanParam1);
			params.put("myBooleanParam2", myBooleanParam2);
			params.put("myBooleanParam3", myBooleanParam3);
		}
	}
}
