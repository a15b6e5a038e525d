/*
 * Holds one analytics event: package, account, session counters and times, category, action, label
 * and value, network state, user ids, app version data, a priority and a parameter map. The
 * ten-argument constructor creates a new event, generating its unique id and stamping its time,
 * and leaves session, network and version fields at zero or null for the setters to fill in; the
 * full constructor restores every field as given. shouldSend is a static gate that callers can
 * check before creating an event, and toString concatenates every field with no separator.
 */
package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.event.EventParams;
import com.lenovo.lps.reaper.sdk.util.DebugMode;
import com.lenovo.lps.reaper.sdk.util.Logger2;
import com.lenovo.lps.reaper.sdk.util.Priority2;
import com.lenovo.lps.reaper.sdk.server.ServerConfig;

import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Event {

	/**
	 * One generator, seeded once from the wall clock when the class loads and shared by all
	 * instances; java.util.Random is safe to call from several threads.
	 */
	private final static Random RANDOM = new Random(System.currentTimeMillis());
	private String uniqueId;
	private String pkg;
	private String account;
	private int sessionId;
	private int randomVal;
	private long sessionTimeFirst;
	private long sessionTimePre;
	private long sessionTimeCur;
	private int visits;
	private String category;
	private String action;
	private String label;
	private double value;
	private int networkStatus;
	private int netSubType;
	private String userId;
	private String userIdClass;
	private long eventTime;
	private int appVersionCode;
	private String appVersionName;
	private String appChannel;
	private Priority2 priority;
	private EventParams params;

	public Event() {
	}

	/**
	 * Restores all 23 fields unchanged, in the same order as the field declarations.
	 */
	public Event(String uniqueId, String pkg, String account, int sessionId,
			int randomVal, long sessionTimeFirst, long sessionTimePre,
			long sessionTimeCur, int visits, String category, String action,
			String label, double value, int networkStatus, int netSubType,
			String userId, String userIdClass, long eventTime,
			int appVersionCode, String appVersionName, String appChannel,
			Priority2 priority, EventParams params) {

		this.uniqueId = uniqueId;
		this.pkg = pkg;
		this.account = account;
		this.sessionId = sessionId;
		this.randomVal = randomVal;
		this.sessionTimeFirst = sessionTimeFirst;
		this.sessionTimePre = sessionTimePre;
		this.sessionTimeCur = sessionTimeCur;
		this.visits = visits;
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
		this.networkStatus = networkStatus;
		this.netSubType = netSubType;
		this.userId = userId;
		this.userIdClass = userIdClass;
		this.eventTime = eventTime;
		this.appVersionCode = appVersionCode;
		this.appVersionName = appVersionName;
		this.appChannel = appChannel;
		this.priority = priority;
		this.params = params;
	}

	public Event(String pkg, String account, String category, String action,
			String label, double value, String userId, String userIdClass,
			Priority2 priority, EventParams params) {
		// The id is the package hash, System.nanoTime() and a random non-negative int joined by
		// underscores, e.g. 12345_987654321_42; pkg must be non-null or hashCode throws.
		StringBuilder builder = new StringBuilder();
		builder.append(pkg.hashCode()).append("_").append(System.nanoTime())
				.append("_").append(RANDOM.nextInt(Integer.MAX_VALUE));
		uniqueId = builder.toString();
		this.pkg = pkg;
		this.account = account;
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
		this.userId = userId;
		this.userIdClass = userIdClass;
		this.priority = priority;
		this.params = params;
		// Wall-clock milliseconds at construction; getEventTime and getTimestamp both return it.
		this.eventTime = System.currentTimeMillis();
	}

	/**
	 * A null priority maps to 1, otherwise the enum's ordinal; only toString uses this number.
	 */
	private int priorityValue(Priority2 priority) {
		if (priority == null) {
			return 1;
		}

		return priority.ordinal();
	}

	public static boolean shouldSend(String category, String action, double value) {
		String tag = "";
		// Presence is checked before the server configuration, so ServerConfig never receives a
		// null or empty category or action; the error is logged only when Logger2 logging is on.
		if(category == null || category.length() == 0 || action == null || action.length() == 0){
			if(Logger2.isLogEnabled()){
				Logger2.e("event category and action must not be null or empty. category="+(category==null?"null":category)+" action="+(action==null?"null":action));
			}
			return false;
		}
		// The value is passed through so the server configuration can decide per category, action
		// and value; the rejection is logged only in debug mode.
		if (!ServerConfig.getInstance().isEventEnabled(category, action, value) ) {
			if (DebugMode.isDebug()) {
				tag = "server config";
				Logger2.d(tag + " the event is no need send: category: "
						+ category + " action: " + action +"value: " + value);
			}
			return false;
		}
		return true;
	}

	/**
	 * A null map is replaced by an empty EventParams, so toString always ends with the text of a
	 * params object.
	 */
	private String paramsToString(EventParams eventParams) {
		if (eventParams == null) {
			eventParams = new EventParams();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(eventParams.toString());
		return sb.toString();
	}

	public String getAccount() {
		return account;
	}

	/**
	 * Returns "" when there are no params; otherwise the lookup by index is left to
	 * EventParams.getKey, as getParamValue does with getValue.
	 */
	public String getParamKey(int index) {
		if (params == null)
			return "";
		return params.getKey(index);
	}

	public void setSessionTimeCur(long sessionTimeCur) {
		this.sessionTimeCur = sessionTimeCur;
	}

	public void setParams(EventParams params) {
		this.params = params;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getAction() {
		return action;
	}

	public String getParamValue(int index) {
		if (params == null)
			return "";
		return params.getValue(index);
	}

	public void setSessionTimeFirst(long sessionTimeFirst) {
		this.sessionTimeFirst = sessionTimeFirst;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppVersionCode(int appVerionCode) {
		this.appVersionCode = appVerionCode;
	}

	public void setSessionTimePre(long sessionTimePre) {
		this.sessionTimePre = sessionTimePre;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public void setNetSubType(int netSubType) {
		this.netSubType = netSubType;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}

	public String getCategory() {
		return category;
	}

	public void setRandomVal(int randomVal) {
		this.randomVal = randomVal;
	}

	public long getEventTime() {
		return eventTime;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Returns "" both when params is null and when its map has no entries.
	 */
	public String getParamString() {
		if (params == null)
			return "";
		Map<String, String> map = params.getParamMap();
		int size = map.size();
		if (size == 0) {
			return "";
		}
		String format = "";
		Set<Map.Entry<String, String>> entrySet = map.entrySet();

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : entrySet) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(String.format(format, key, value));
		}
		return sb.substring(0, sb.length() - 1).toString();
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Only the "__PAGEVIEW__" category counts: its value is truncated to int, e.g. 3.7 gives 3;
	 * every other category gives 0.
	 */
	public int getPageViewCount() {
		String cat = getCategory();
		if (cat.equals("__PAGEVIEW__")) {
			return (int) getValue();
		}
		return 0;
	}

	public int getNetSubType() {
		return netSubType;
	}

	public int getNetworkStatus() {
		return networkStatus;
	}

	public EventParams getParams() {
		return params;
	}

	public String getPkg() {
		return pkg;
	}

	public Priority2 getPriority() {
		return priority;
	}

	public int getRandomVal() {
		return randomVal;
	}

	public int getSessionId() {
		return sessionId;
	}

	public long getSessionTimeCur() {
		return sessionTimeCur;
	}

	public Long getSessionTimeFirst() {
		return sessionTimeFirst;
	}

	@Override
	public String toString() {
		// Fields are appended in declaration order; appending "" adds nothing, so the values run
		// together. The priority is written as its number from priorityValue and the params
		// through paramsToString.
		StringBuilder sb = new StringBuilder();
		sb.append(uniqueId).append("");
		sb.append(pkg).append("");
		sb.append(account).append("");
		sb.append(sessionId).append("");
		sb.append(randomVal).append("");
		sb.append(sessionTimeFirst).append("");
		sb.append(sessionTimePre).append("");
		sb.append(sessionTimeCur).append("");
		sb.append(visits).append("");
		sb.append(category).append("");
		sb.append(action).append("");
		sb.append(label).append("");
		sb.append(value).append("");
		sb.append(networkStatus).append("");
		sb.append(netSubType).append("");
		sb.append(userId).append("");
		sb.append(userIdClass).append("");
		sb.append(eventTime).append("");
		sb.append(appVersionCode).append("");
		sb.append(appVersionName).append("");
		sb.append(appChannel).append("");
		sb.append(priorityValue(priority)).append("");
		sb.append(paramsToString(params));

		return sb.toString();
	}

	public long getSessionTimePre() {
		return sessionTimePre;
	}

	/**
	 * Same value as getEventTime.
	 */
	public long getTimestamp() {
		return eventTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserIdClass() {
		return userIdClass;
	}

	public double getValue() {
		return value;
	}

	public int getVisits() {
		return visits;
	}

}
