package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.common.SdkUtils;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.DaoMaster;
import com.lenovo.lps.reaper.sdk.db.DaoSession;
import com.lenovo.lps.reaper.sdk.db.DevOpenHelper;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.EventDao;
import com.lenovo.lps.reaper.sdk.db.store.AnalysisStore;
import com.lenovo.lps.reaper.sdk.task.TaskScheduler;
import com.lenovo.lps.reaper.sdk.task.UploadSendAnalysisTask;
import com.lenovo.lps.reaper.sdk.util.Priority2;

/**
 * The SDK's entry: usage events are stored in the reaper database, then uploaded in batches to
 * the report server and removed from the store.
 */
public final class AnalyticsTracker {
	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
	private EventDao eventDao;

	public static AnalyticsTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * serverUrl is the report server's address, e.g. the app's server setting.
	 */
	public synchronized void initialize(Context context, String serverUrl) {
		SdkConfig.getInstance().init(context, serverUrl);
		DaoSession session = new DaoMaster(new DevOpenHelper(context, "lenovo_reaper.db14", null)
				.getWritableDatabase()).newSession();
		eventDao = session.getEventDao();
		eventDao.setSessionDao(session.getSessionDao());
		TaskScheduler.getInstance().addTask(1, new Runnable() {
			@Override
			public void run() {
				eventDao.loadOrCreateSession();
			}
		});
	}

	public void trackEvent(String category, String action, String label, int value) {
		if (!SdkUtils.isEnabled() || !Event.shouldSend(category, action, value))
			return;
		final Event event = new Event(SdkConfig.getInstance().getAppKey(), null, category, action,
				label, value, null, null, Priority2.LV0, null);
		TaskScheduler.getInstance().addTask(1, new Runnable() {
			@Override
			public void run() {
				eventDao.prepareEvent(event, true);
			}
		});
		dispatch(false);
	}

	/**
	 * Uploads the stored events once there are enough of them.
	 */
	public void dispatch(boolean force) {
		if (eventDao == null)
			return;
		UploadSendAnalysisTask task = new UploadSendAnalysisTask(force);
		task.setAnalysisStore(new AnalysisStore(eventDao));
		TaskScheduler.getInstance().addTask(1, task);
	}
}
