/*
 * Removes local file records under a path that do not appear in a given list of entries, then
 * reports the path and path type to a CleanupCallback. exec loads the local children, drops those
 * matching an entry by path, and calls deleteChildren and deleteItem for the rest.
 */
package com.zalsatec.professionnetwork.tasks.local;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.List;

public class DeletedEntriesCleanupTask extends AbstractAsyncOperation {

    private String path;

    private String pathType;

    private List<FileEntity> entries;

    private CleanupCallback callback;

    public DeletedEntriesCleanupTask(String path, String pathType, List<FileEntity> entries, CleanupCallback callback) {
        this.path = path;
        this.pathType = pathType;
        this.entries = entries;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // Offset 0 with Integer.MAX_VALUE as the limit asks for the whole child list rather than a
        // page.
        List<FileEntity> localChildren = FileEntity.selectChildren(path, pathType, FileEntity.sSortNameASC, 0,
                Integer.MAX_VALUE);
        // 去掉仍在给定列表中的本地条目，剩余的从本地删除
        for (FileEntity serverEntry : entries) {
            for (FileEntity localEntry : localChildren){
                // Matching is by path only, and break leaves the inner loop right after remove so
                // it does not go on iterating the changed list; e.g. local a, b, c against entries
                // a, c leaves only b to delete, and an empty entries list deletes every local
                // child.
                if (localEntry.path.equals(serverEntry.path)) {
                    localChildren.remove(localEntry);
                    break;
                }
            }
        }

        for (FileEntity fileEntity : localChildren) {
            FileEntity.deleteChildren(fileEntity.path, fileEntity.pathType, fileEntity.prefix_neid);
            FileEntity.deleteItem(fileEntity.path, fileEntity.pathType);
        }
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            callback.onResult(path, pathType);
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

    public interface CleanupCallback {
        void onResult(String path, String pathType);
    }
}
