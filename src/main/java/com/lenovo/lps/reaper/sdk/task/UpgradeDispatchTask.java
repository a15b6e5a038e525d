/*
 * Scans this app's private files directory for database files carrying another app's data and
 * reports their events or priority records for that app. run lists the matching files, and
 * dispatchFile picks a store type by name prefix. reportEvents or reportLevels then loads the
 * file, sends the records through ReportHelper with the other app's info, and removes the ones
 * reported. A file is deleted only when nothing is left in it. Any failure keeps the file for a
 * later run.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;
import android.os.Environment;

import com.lenovo.lps.reaper.sdk.data.PriorityDataStore;
import com.lenovo.lps.reaper.sdk.model.OtherAppInfo;
import com.lenovo.lps.reaper.sdk.report.ReportHelper;
import com.lenovo.lps.reaper.sdk.store.DbFileReader;
import com.lenovo.lps.reaper.sdk.store.PriorityBuffer;
import com.lenovo.lps.reaper.sdk.store.PriorityStore;
import com.lenovo.lps.reaper.sdk.store.compat.CompatPriorityStore;
import com.lenovo.lps.reaper.sdk.store.event.EventBuffer;
import com.lenovo.lps.reaper.sdk.store.event.EventStore;
import com.lenovo.lps.reaper.sdk.store.legacy.LegacyEventStore;
import com.lenovo.lps.reaper.sdk.util.DebugMode;
import com.lenovo.lps.reaper.sdk.util.Priority2;

import java.io.File;

public final class UpgradeDispatchTask implements Runnable {

	private static final String TAG = "UpgradeDispatchTask";

	private final Context context;

	public UpgradeDispatchTask(Context context) {
		this.context = context;
	}

	// The file name carries the other app's info in nine "__"-separated parts.
	private OtherAppInfo parseFileName(String fileName) {
		// The limit of 9 keeps extra separators inside the last part. Parts 1 to 8 are version
		// name, app key, package, product key, channel, max level, max minutes and reported flag;
		// part 0 is not read. A name with eight parts, or a non-numeric part 6 or 7, returns null.
		String[] items = fileName.split("__", 9);
		if (items.length != 9) {
			DebugMode.warn(TAG, "invalid file name: " + fileName);
			return null;
		}

		int maxLevel, maxMinutes;
		boolean hasReported;
		try {
			maxLevel = Integer.parseInt(items[6]);
			maxMinutes = Integer.parseInt(items[7]);
		} catch (Exception e) {
			DebugMode.warn(TAG, "invalid file name: " + fileName);
			return null;
		}
		OtherAppInfo otherAppInfo = new OtherAppInfo();
		otherAppInfo.setPackageName(items[3]);
		otherAppInfo.setAppKey(items[2]);
		otherAppInfo.setChannel(items[5]);
		otherAppInfo.setMaxLevel(maxLevel);
		otherAppInfo.setMaxMinutes(maxMinutes);
		otherAppInfo.setProductKey(items[4]);
		otherAppInfo.setAppVerName(items[1]);
		// Boolean.valueOf is true only for "true" in any case; any other text means not reported.
		hasReported = Boolean.valueOf(items[8]).booleanValue();
		otherAppInfo.setReported(hasReported);

		DebugMode.debug(TAG, "otherAppInfo: " + otherAppInfo.toString());
		return otherAppInfo;
	}

	private boolean reportEvents(String file, EventStore eventStore) {
		boolean reportSuccess = false;

		try {
			DbFileReader reader = new DbFileReader(file);
			eventStore.setBuffer(new EventBuffer(1000));
			eventStore.setReader(reader);

			eventStore.load();
			DebugMode.debug(TAG, "events num: " + eventStore.getCount());

			ReportHelper reportHelper = new ReportHelper();
			// A null result is handed to ReportHelper unchanged.
			OtherAppInfo otherAppInfo = parseFileName(file);

			int removeCount = reportHelper.reportEvents(eventStore.getEvents(), otherAppInfo);
			DebugMode.debug(TAG, "report events num: " + removeCount);

			// Only the count ReportHelper reported is removed, so after a partial report the rest
			// stays in the store.
			eventStore.remove(removeCount);

			int remain = eventStore.getCount();
			// With 40 events loaded and 40 reported, 0 remain, so this returns true and the file
			// is deleted. With 25 reported, 15 remain and the file is kept.
			reportSuccess = remain <= 0;
		} catch (Exception e) {
			// Any exception leaves reportSuccess false, so the file survives.
			DebugMode.logException(TAG, e.getMessage(), e);
		}

		return reportSuccess;
	}

	private boolean reportLevels(String file, PriorityDataStore levelStore) {
		boolean reportSuccess = false;

		try {
			DbFileReader reader = new DbFileReader(file);
			levelStore.setBuffer(new PriorityBuffer());
			levelStore.setReader(reader);
			levelStore.load();

			ReportHelper reportHelper = new ReportHelper();
			OtherAppInfo otherAppInfo = parseFileName(file);

			// LV0 is reported and trimmed before LV1, and both counts must reach zero for success.
			int removeCount = reportHelper.reportLevelRecords(levelStore.getRecords(Priority2.LV0), otherAppInfo);
			levelStore.remove(removeCount, Priority2.LV0);
			DebugMode.debug(TAG, "report data of lv0: " + removeCount);

			removeCount = reportHelper.reportLevelRecords(levelStore.getRecords(Priority2.LV1), otherAppInfo);
			levelStore.remove(removeCount, Priority2.LV1);
			DebugMode.debug(TAG, "report data of lv1: " + removeCount);

			int remain = levelStore.getCount(Priority2.LV0)
					+ levelStore.getCount(Priority2.LV1);
			reportSuccess = remain <= 0;
		} catch (Exception e) {
			DebugMode.logException(TAG, "", e);
		}

		return reportSuccess;
	}

	private void dispatchFile(File file) {
		String fileFullName = file.getAbsolutePath();
		String name = file.getName();

		// Entries that vanished, or that are directories, are skipped before any store is created.
		if (!file.exists() || file.isDirectory())
			return;

		boolean reportSuccess = false;

		// The db14 prefixes use PriorityStore, db11 the compat store, db6 EventStore and db3 the
		// legacy store.
		if (name.startsWith("lenovo_reaper.db14") || name.startsWith("lenovo_game.db14")) {
			PriorityStore levelStore = new PriorityStore();
			reportSuccess = reportLevels(fileFullName, levelStore);
		} else if (name.startsWith("lenovo_reaper.db11")) {
			PriorityStore levelStore = new CompatPriorityStore();
			reportSuccess = reportLevels(fileFullName, levelStore);
		} else if (name.startsWith("lenovo_reaper.db6")) {
			EventStore eventStore = new EventStore();
			reportSuccess = reportEvents(fileFullName, eventStore);
		} else if (name.startsWith("lenovo_reaper.db3")) {
			EventStore eventStore = new LegacyEventStore();
			reportSuccess = reportEvents(fileFullName, eventStore);
		}

		// Names matching no branch keep reportSuccess false and are never deleted.
		if (reportSuccess) {
			file.delete();
		}
	}

	private File[] listOtherAppFiles(File dir) {
		OtherAppFileFilter fileFilter = new OtherAppFileFilter(this);
		return dir.listFiles(fileFilter);
	}

	@Override
	public void run() {
		// The directory is this app's own files folder, built from the data directory and the
		// package name.
		String filePath = Environment.getDataDirectory().getAbsolutePath()
				+ "/data/" + context.getPackageName() + "/files/";

		File dir = new File(filePath);
		if (!dir.exists())
			return;

		File[] otherAppFiles = listOtherAppFiles(dir);
		// listFiles returns null on an I/O error or when the path is not a directory.
		if (otherAppFiles == null)
			return;

		// Files are handled one at a time on the calling thread. Reporting errors are caught per
		// file, so they do not stop the others.
		for (File f : otherAppFiles) {
			dispatchFile(f);
		}
	}

}
