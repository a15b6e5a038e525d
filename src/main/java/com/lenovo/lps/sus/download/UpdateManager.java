/*
 * One shared UpdateManager, from getInstance, holds the update listener the app registers and the
 * id of the current download, which has package access so only code in this package sets it.
 */
package com.lenovo.lps.sus.download;

import android.os.Message;

/**
 * Holds the app's update listener and the id of the running download.
 */
public final class UpdateManager {
	private static final UpdateManager INSTANCE = new UpdateManager();

	public UpdateListener listener;
	int downloadId;

	public interface UpdateListener {
		void onProgress(int progress);

		void onProgressDetail(int downloadId, int progress, long fileSize, long downloadSize, String downloadType);

		void onInstallReady();

		void showInstallNotification(Message message);

		void onBooleanResult(boolean checking);
	}

	public static UpdateManager getInstance() {
		return INSTANCE;
	}
}
