package com.zalsatec.model.interfaces;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.List;

/**
 * Interface for upper layer to monitor file read from server.
 */
public interface IFilesListRetrievedListener {
    /**
     * Call back when files all read from server by current file.
     *
     * @param current current file.
     * @param list    file list.
     * @param code    status code.
     */
    public void onFilesListRetrived(FileEntity current, List<FileEntity> list, int code);

    /**
     * error call back
     */
    public void onError(FileEntity status, int code, String errorResult);

    /**
     * Takes no arguments, so implementers learn only that a sync ended, not for which file or with
     * what result.
     */
    public void onSyncFinished();

    /**
     * Call back when comment read from server by current file.
     *
     * @param list file list.
     */
    public void onCommentNumRetreived(List<FileEntity> list);
}
