/*
 * Actions a file list item can trigger, each left to the implementer. Single-file actions take a
 * FileEntity, batch actions such as move, mirror, copy, delete and download take a list, exchange
 * actions take an Exchange, and version actions take an OldVersionInfo.
 */
package com.zalsatec.baselibrary.model.interfaces;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.exchange.Exchange;

import java.util.List;

public interface OnFileItemButtonOnclickListener {

	void onExchangeLaunchOperation(Exchange exchange);

	void onExchangeTimerOrCancel(Exchange exchange);

	void showOldVersionItem(FileEntity file);

	void onCommentFileClicked(FileEntity file);

	void collectionFile(FileEntity file);

	void unCollectionFile(FileEntity file);

	void openFilepath(FileEntity file);

	void openZip(FileEntity file);

	/**
	 * Batch methods receive the whole selection in one call rather than one call per file.
	 */
	void moveFileItems(List<FileEntity> files);

	void createMirror(List<FileEntity> files);

	void renameFileItem(FileEntity file);

	void copyFileItems(List<FileEntity> files);

	void deleteFileItems(List<FileEntity> files);

	void propertyFileItem(FileEntity file);

    void onImPowerFolderClicked(FileEntity file);

    void newLink(FileEntity file);

	void shareLink(FileEntity file);

	void startBottomButtonToDisplay();

	void finishBottomButtonDisplaying();

	// 文件夹快捷打开
	void gotoFolder(FileEntity file);

	void docsEdit(FileEntity file);

	void downloadFiles(List<FileEntity> files);

    /**
     * This and the next three methods act on one history-version entry instead of a FileEntity.
     */
    void downloadHistoryVersion(OldVersionInfo item);

    void setAsCurrent(OldVersionInfo item);

    void markAsMilestone(OldVersionInfo item);

    void unMarkMilestone(OldVersionInfo item);
}
