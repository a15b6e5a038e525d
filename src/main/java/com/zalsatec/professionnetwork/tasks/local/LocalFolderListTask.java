/*
 * Lists folders for an array of paths through MediaUtil, using an Android Context, and delivers
 * the FileInfo list to a FolderListCallback. exec stores the list in folders and post reads it, so
 * the callback gets null if exec never assigned it; needAccessNet returns false.
 */
package com.zalsatec.professionnetwork.tasks.local;

import android.content.Context;

import com.zalsatec.baselibrary.model.FileInfo;
import com.zalsatec.baselibrary.util.MediaUtil;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.List;

public class LocalFolderListTask extends AbstractAsyncOperation {

    private List<FileInfo> folders;

    private FolderListCallback callback;

    private Context context;

    private String[] paths;

    public LocalFolderListTask(Context context, String[] paths, FolderListCallback callback) {
        this.paths = paths;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void exec() throws Exception {
        // context and paths are passed through unchanged; this task does no filtering of its own.
        folders = MediaUtil.listFolders(context, paths);
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            callback.onResult(folders);
        }
    }

    @Override
    public boolean needAccessNet() {
        return false;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface FolderListCallback {
        void onResult(List<FileInfo> folders);
    }
}
