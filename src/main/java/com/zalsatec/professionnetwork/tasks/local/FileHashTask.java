/*
 * Computes a hash of one file with FileHashUtils and passes the resulting string to a
 * FileHashCallback; exec fills the hash field that post reads, and needAccessNet returns false.
 */
package com.zalsatec.professionnetwork.tasks.local;

import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.io.File;

/**
 * Description: 获取文件哈希值task
 */
public class FileHashTask extends AbstractAsyncOperation {

    private FileHashCallback callback;

    private String hash;

    private File file;

    public FileHashTask(File file, FileHashCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        hash = FileHashUtils.computeFileHash(file);
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            // hash is null here if exec never assigned it, and the callback is called with that
            // value.
            callback.onResult(hash);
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

    public interface FileHashCallback {
        void onResult(String hash);
    }
}
