package com.lenovo.lps.sus;

import com.lenovo.lps.sus.download.UpdateManager;

/**
 * The update service as the app sees it.
 */
public final class SUS {

	/**
	 * The app is closing: updates report to it no more.
	 */
	public static void finish() {
		UpdateManager.getInstance().listener = null;
	}
}
