/*
 * Selects files whose names start with one of the five database prefixes UpgradeDispatchTask
 * reports, logging every file it examines.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.util.DebugMode;

import java.io.File;
import java.io.FileFilter;

final class OtherAppFileFilter implements FileFilter {

	OtherAppFileFilter(UpgradeDispatchTask upgradeDispatchTask) {

	}

	@Override
	public boolean accept(File file) {
		DebugMode.debug("UpgradeDispatchTask",
				"file under other app dir: " + file.getAbsolutePath());
		// These prefixes must match the branches in dispatchFile. A file accepted here but not
		// matched there is left in place.
		if (file.getName().startsWith("lenovo_reaper.db14"))
			return true;
		if (file.getName().startsWith("lenovo_game.db14"))
			return true;

		if (file.getName().startsWith("lenovo_reaper.db3"))
			return true;
		if (file.getName().startsWith("lenovo_reaper.db6"))
			return true;
		if (file.getName().startsWith("lenovo_reaper.db11"))
			return true;
		return false;
	}

}
