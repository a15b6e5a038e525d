/*
 * Builds greenDAO Property descriptions for the 23 columns of an event table, ordinals 0 to 22,
 * but keeps a reference only to the priority column in prio; every other Property is constructed
 * and dropped. The columns follow Event's field order, except that ordinal 0 is the primary key
 * with empty property and column names and the parameter map is stored in column PARAMMAP.
 */
package com.lenovo.lps.reaper.sdk.db;

import de.greenrobot.dao.Property;

public class EventProperties {

	/**
	 * Assigned exactly once, in the static initializer below, when the class is first loaded.
	 */
	public final static Property prio;

	// Property definitions of the event table's columns; only the priority column is kept.
	static {
		new Property(
				0, String.class, "", true, "");
		new Property(
				1, String.class, "pkg", false, "PKG");
		new Property(
				2, String.class, "account", false,
				"ACCOUNT");
		new Property(
				3, Integer.class, "sessionId",
				false, "SESSION_ID");
		new Property(
				4, Integer.class, "randomVal", false,
				"RANDOM_VAL");
		new Property(
				5, Long.class, "sessionTimeFirst",
				false, "SESSION_TIME_FIRST");
		new Property(
				6, Long.class, "sessionTimePre", false,
				"SESSION_TIME_PRE");
		new Property(
				7, Long.class, "sessionTimeCur", false,
				"SESSION_TIME_CUR");
		new Property(
				8, Integer.class, "visits", false, "VISITS");
		new Property(
				9, String.class, "category", false, "CATEGORY");
		new Property(
				10, String.class, "action", false, "ACTION");
		new Property(
				11, String.class, "label", false, "LABEL");
		new Property(
				12, Double.class, "value", false, "VALUE");
		new Property(
				13, Integer.class, "networkStatus",
				false, "NETWORK_STATUS");
		new Property(
				14, Integer.class, "netSubType", false,
				"NET_SUB_TYPE");
		new Property(
				15, String.class, "userId", false, "USER_ID");
		new Property(
				16, String.class, "userIdClass", false,
				"USER_ID_CLASS");
		new Property(
				17, Long.class, "eventTime", false, "EVENT_TIME");
		new Property(
				18, Integer.class, "appVersionCode",
				false, "APP_VERSION_CODE");
		new Property(
				19, String.class, "appVersionName",
				false, "APP_VERSION_NAME");
		new Property(
				20, String.class, "appChannel", false,
				"APP_CHANNEL");
		// Ordinal 21, right after appChannel, the same place Event.toString gives the priority; it
		// is Integer-typed, which fits a numeric priority.
		prio = new Property(
				21, Integer.class, "prio", false, "PRIO");
		new Property(
				22, String.class, "param", false, "PARAMMAP");
	}

}
