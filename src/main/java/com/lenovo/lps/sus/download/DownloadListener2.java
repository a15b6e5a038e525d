package com.lenovo.lps.sus.download;

/**
 * What DownloadThread reports while and after it downloads a package.
 */
public interface DownloadListener2 {
	void onProgress(long downloaded, long fileSize, String downloadType, boolean first);

	void onDownloadSuccess(String filePath, int failNum, long timeUsed, long realFileSize, String downloadType, long continuedSize);

	void onDownloadFailed(boolean cancelled);
}
