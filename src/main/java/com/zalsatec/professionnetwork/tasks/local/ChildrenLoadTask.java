/*
 * Builds a list holding a parent file entity followed by one page of its children, then hands it
 * to a ChildrenCallback. exec reads the page through FileEntity.selectChildren with the stored
 * sort order, offset and limit, and post passes the list on.
 */
package com.zalsatec.professionnetwork.tasks.local;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.ArrayList;
import java.util.List;

public class ChildrenLoadTask extends AbstractAsyncOperation {

    private List<FileEntity> children;

    private FileEntity parent;

    private FileEntity.SortOrder sortOrder;

    private int offset;

    private int limit;

    private ChildrenCallback callback;

    public ChildrenLoadTask(FileEntity parent, int offset, int limit, FileEntity.SortOrder sortOrder,
                            ChildrenCallback callback) {
        this.parent = parent;
        this.offset = offset;
        this.limit = limit;
        this.sortOrder = sortOrder;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // With no parent, children stays null and the callback receives null rather than an empty
        // list.
        if (parent == null) {
            return;
        }

        children = new ArrayList<>();
        // The parent sits at index 0 and the page starts at index 1, so the list is one longer
        // than the page selectChildren returns.
        children.add(parent);
        children.addAll(FileEntity.selectChildren(parent, sortOrder, offset, limit));
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            callback.onResult(children);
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

    public interface ChildrenCallback {
        void onResult(List<FileEntity> children);
    }
}
