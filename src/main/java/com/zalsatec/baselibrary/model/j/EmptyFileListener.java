/*
 * Implements every FileListener callback with an empty body. Code can pass it where a listener is
 * required but no reaction is wanted, or subclass it and override only the callbacks it needs.
 * Uploads, deletions, shares, downloads, moves, copies, selection, locking, favoriting, folder
 * navigation, renaming, and the start and finish of the bottom-button display all fall through to
 * no-ops here.
 */
package com.zalsatec.baselibrary.model.j;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.k.FileListener;

import java.util.List;

public class EmptyFileListener implements FileListener {

    /**
     * The caller's argument type picks the Exchange, FileEntity, OldVersionInfo or List overload
     * at compile time, and each overload does nothing here.
     */
    @Override
    public void onFileUploaded(Exchange exchange) {

    }

    @Override
    public void onFileUploaded(FileEntity fileEntity) {

    }

    @Override
    public void onFileUploaded(OldVersionInfo oldVersionInfo) {

    }

    @Override
    public void onFileUploaded(List<FileEntity> fileEntities) {

    }

    @Override
    public void onFileDeleted(FileEntity fileEntity) {

    }

    @Override
    public void onFileDeleted(OldVersionInfo oldVersionInfo) {

    }

    @Override
    public void onFileDeleted(List<FileEntity> fileEntities) {

    }

    @Override
    public void startBottomButtonToDisplay() {

    }

    @Override
    public void onFileShared(FileEntity fileEntity) {

    }

    @Override
    public void onFileShared(OldVersionInfo oldVersionInfo) {

    }

    @Override
    public void onFileShared(List<FileEntity> fileEntities) {

    }

    @Override
    public void onFileDownloaded(Exchange exchange) {

    }

    @Override
    public void onFileDownloaded(List<FileEntity> fileEntities) {

    }

    @Override
    public void onFileDownloaded(FileEntity fileEntity) {

    }

    @Override
    public void onFileDownloaded(OldVersionInfo oldVersionInfo) {

    }

    @Override
    public void onFileMoved(FileEntity fileEntity) {

    }

    @Override
    public void onFileMoved(List<FileEntity> fileEntities) {

    }

    @Override
    public void finishBottomButtonDisplaying() {

    }

    @Override
    public void onFileCopied(FileEntity fileEntity) {

    }

    @Override
    public void onFileCopied(List<FileEntity> fileEntities) {

    }

    @Override
    public void onFileSelected(FileEntity fileEntity) {

    }

    @Override
    public void onFileLocked(FileEntity file) {

    }

    @Override
    public void onFileUnlocked(FileEntity file) {

    }

    @Override
    public void onFileFavorited(FileEntity file) {

    }

    @Override
    public void onFileUnfavorited(FileEntity file) {

    }

    @Override
    public void gotoFolder(FileEntity fileEntity) {

    }

    @Override
    public void renameFileItem(FileEntity item) {

    }

}
