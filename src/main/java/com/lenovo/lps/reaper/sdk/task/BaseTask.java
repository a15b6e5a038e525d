package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.util.DebugMode;

/**
 * A unit of SDK work run by TaskScheduler; force marks a task the user asked for.
 */
public abstract class BaseTask implements Runnable {
	protected final boolean force;

	public BaseTask() {
		this(false);
	}

	public BaseTask(boolean force) {
		this.force = force;
	}

	protected abstract void execute();

	@Override
	public void run() {
		try {
			execute();
		} catch (RuntimeException e) {
			DebugMode.logException(getClass().getSimpleName(), e.getMessage(), e);
		}
	}
}
