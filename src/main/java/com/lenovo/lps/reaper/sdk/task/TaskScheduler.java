package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.util.DebugMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's tasks one after another on a background thread, in the order they were added.
 */
public final class TaskScheduler {
	private static final TaskScheduler INSTANCE = new TaskScheduler();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static TaskScheduler getInstance() {
		return INSTANCE;
	}

	/**
	 * type says what the task is for: 1 events, 2 messages.
	 */
	public void addTask(int type, Runnable task) {
		DebugMode.debug("TaskScheduler", "add task of type " + type);
		executor.execute(task);
	}
}
