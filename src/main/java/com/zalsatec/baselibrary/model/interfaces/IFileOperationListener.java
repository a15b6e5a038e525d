/*
 * Result callbacks for file operations: move and delete hand back a FileEntity list, folder
 * creation hands back one entry, and copy reports without data.
 */
package com.zalsatec.baselibrary.model.interfaces;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.List;

public interface IFileOperationListener {
    void onMoveFilesSucceeded(List<FileEntity> toRemove);

    void onMoveFilesFinished();

    void onCopyFilesSucceeded();

    void onCopyFilesFinished();

    void onFileDeleted(List<FileEntity> toRemove);

    void onOfflineFileDeleted(FileEntity file);

    void onCreateFolderSucceeded(FileEntity created);
}
