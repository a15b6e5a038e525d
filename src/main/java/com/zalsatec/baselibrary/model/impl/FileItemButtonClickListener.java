/*
 * Gives an empty body to every file-item callback, so each click, selection, version or exchange
 * action passed to it does nothing. A subclass or anonymous instance extends it and overrides only
 * the callbacks it needs instead of implementing the whole interface. It keeps no state, returns
 * nothing and leaves its arguments untouched.
 */
package com.zalsatec.baselibrary.model.impl;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.interfaces.OnFileItemButtonOnclickListener;

import java.util.List;

public class FileItemButtonClickListener implements OnFileItemButtonOnclickListener {


    @Override
    public void unMarkMilestone(OldVersionInfo info) {

    }

    @Override
    public void markAsMilestone(OldVersionInfo info) {

    }

    @Override
    public void downloadHistoryVersion(OldVersionInfo info) {

    }

    @Override
    public void setAsCurrent(OldVersionInfo info) {

    }

    @Override
    public void openFilepath(FileEntity info) {

    }

    @Override
    public void openZip(FileEntity info) {

    }

    @Override
    public void copyFileItems(List<FileEntity> items) {

    }

    @Override
    public void moveFileItems(List<FileEntity> items) {

    }

    @Override
    public void onImPowerFolderClicked(FileEntity item) {

    }

    public void onCancelImPowerFolderClicked(FileEntity item) {

    }

    @Override
    public void deleteFileItems(List<FileEntity> items) {

    }

    /**
     * This and startBottomButtonToDisplay are both empty, so showing or hiding the bottom buttons
     * must be done by an override.
     */
    @Override
    public void finishBottomButtonDisplaying() {

    }

    @Override
    public void collectionFile(FileEntity item) {

    }

    @Override
    public void unCollectionFile(FileEntity item) {

    }

    @Override
    public void createMirror(List<FileEntity> items) {

    }

    @Override
    public void startBottomButtonToDisplay() {

    }

    @Override
    public void onCommentFileClicked(FileEntity info) {

    }

    @Override
    public void docsEdit(FileEntity info) {

    }

    @Override
    public void renameFileItem(FileEntity item) {

    }

    @Override
    public void propertyFileItem(FileEntity item) {

    }

    @Override
    public void showOldVersionItem(FileEntity item) {

    }

    @Override
    public void downloadFiles(List<FileEntity> items) {

    }

    @Override
    public void gotoFolder(FileEntity item) {

    }

    @Override
    public void newLink(FileEntity item) {

    }

    public void cancelFileItem() {

    }

    public void cancelLinkItems(List<FileEntity> items) {

    }

    @Override
    public void shareLink(FileEntity item) {
    }

    /**
     * Both exchange callbacks ignore the Exchange they receive.
     */
    @Override
    public void onExchangeLaunchOperation(Exchange exchange) {

    }

    @Override
    public void onExchangeTimerOrCancel(Exchange exchange) {

    }
}
