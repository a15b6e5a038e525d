package com.zalsatec.model.listener;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.List;

/**
 * Actions of the bottom "more" menu of selected files (FileItemMoreButtonMenu). Each action is
 * called after the menu has slid away, right after onMenuHidden.
 */
public interface FileItemActionListener {

    void onMenuShown();

    void onMenuHidden();

    void onCancelLink(List<FileEntity> files);

    void onDelete(List<FileEntity> files);

    void onMove(List<FileEntity> files);

    void onCopy(List<FileEntity> files);

    void onRename(FileEntity file);

    void onOldVersion(FileEntity file);

    void onProperty(FileEntity file);

    void onCancel();

    void onComment(FileEntity file);
}
