/*
 * A plain holder of one visit record: a database id, a session number, three view times and a
 * visit count, each with a getter and setter.
 */
package com.lenovo.lps.reaper.sdk.db;

/**
 * The visit record that every event is stamped with.
 */
public class Session {
	/**
	 * Boxed, so it stays null after the no-argument constructor until setId is called.
	 */
	private Long id;
	private int sessionId;
	private long firstView;
	private long previousView;
	private long currentView;
	private int visits;

	public Session() {
	}

	/**
	 * Takes id as a primitive long, so an object built here never has a null id.
	 */
	public Session(long id, int sessionId, long firstView, long previousView, long currentView, int visits) {
		this.id = id;
		this.sessionId = sessionId;
		this.firstView = firstView;
		this.previousView = previousView;
		this.currentView = currentView;
		this.visits = visits;
	}

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public long getFirstView() {
		return firstView;
	}

	public void setFirstView(long firstView) {
		this.firstView = firstView;
	}

	public long getPreviousView() {
		return previousView;
	}

	public void setPreviousView(long previousView) {
		this.previousView = previousView;
	}

	public long getCurrentView() {
		return currentView;
	}

	public void setCurrentView(long currentView) {
		this.currentView = currentView;
	}

	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}
}
