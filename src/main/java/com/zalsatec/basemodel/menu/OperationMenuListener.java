package com.zalsatec.basemodel.menu;

import android.view.View;

/**
 * Actions of the file list's menus: the top-right create/upload menu, the long-press bottom bar and
 * the rename dialog.
 */
public interface OperationMenuListener {

    void onShow();

    void onDismiss();

    void onNewTxt();

    void onNewNote();

    void onNewTemplateFolder();

    void onNewFolder();

    void onUploadPicOrVideo();

    void onUploadFile();

    void onUploadCamera();

    void onSetSort();

    void onRenameFinished();

    void onRefresh2();

    void onDownload();

    void onDelete();

    void onCancelCollection();

    void onComment();

    void onShare();

    void onMore(View anchor);

    void onCollection();

    void onUpdateOffline();

    void onCancelOffline();
}
