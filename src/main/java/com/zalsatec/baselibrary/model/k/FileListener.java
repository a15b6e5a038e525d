/*
 * Callback contract for file operations. Most events come in overloads for a single FileEntity, a
 * list of them, an OldVersionInfo or an Exchange, so listeners can react to single items, batches
 * or versions separately. Implementers must supply every method, and extending EmptyFileListener
 * spares writing the unused ones.
 */
package com.zalsatec.baselibrary.model.k;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.exchange.Exchange;

import java.util.List;

public interface FileListener {
    void onFileUploaded(Exchange exchange);

    void onFileUploaded(FileEntity fileEntity);

    void onFileUploaded(OldVersionInfo oldVersionInfo);

    void onFileUploaded(List<FileEntity> fileEntities);

    void onFileDeleted(FileEntity fileEntity);

    void onFileDeleted(List<FileEntity> fileEntities);

    void onFileDeleted(OldVersionInfo oldVersionInfo);

    /**
     * This method takes no arguments, unlike the file callbacks, and so does
     * finishBottomButtonDisplaying.
     */
    void startBottomButtonToDisplay();

    void onFileShared(FileEntity fileEntity);

    void onFileShared(OldVersionInfo oldVersionInfo);

    void onFileShared(List<FileEntity> fileEntities);

    void onFileDownloaded(Exchange exchange);

    void onFileDownloaded(List<FileEntity> fileEntities);

    void onFileDownloaded(FileEntity fileEntity);

    void onFileDownloaded(OldVersionInfo oldVersionInfo);

    void onFileMoved(FileEntity fileEntity);

    void onFileMoved(List<FileEntity> fileEntities);

    void finishBottomButtonDisplaying();

    void onFileCopied(FileEntity fileEntity);

    void onFileCopied(List<FileEntity> fileEntities);

    void onFileSelected(FileEntity fileEntity);

    void onFileLocked(FileEntity file);

    void onFileUnlocked(FileEntity file);

    void onFileFavorited(FileEntity file);

    void onFileUnfavorited(FileEntity file);

    void gotoFolder(FileEntity fileEntity);
    void renameFileItem(FileEntity item);
}
