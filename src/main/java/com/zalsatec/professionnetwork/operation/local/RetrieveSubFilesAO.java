/*
 * Loads one page of a directory's children from FileEntity storage in exec() and reports them in
 * post(). The listener gets a list whose first element is the directory itself, followed by the
 * children.
 */
package com.zalsatec.professionnetwork.operation.local;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.ArrayList;
import java.util.List;

public class RetrieveSubFilesAO extends AbstractAsyncOperation {

	public static interface OnSubFilesRetrievedListener {
		public void onSubFilesRetrieved(List<FileEntity> subFiles);
	}

	private FileEntity mCurrentDir;
	private int mOffset;
    private int mLimit;
    private FileEntity.SortOrder mSort;
	private List<FileEntity> mRetFilesList;
	private OnSubFilesRetrievedListener mListener;

	public RetrieveSubFilesAO(FileEntity currentDir, int offset, int limit, FileEntity.SortOrder sort, OnSubFilesRetrievedListener listener) {
		super();
		mCurrentDir = currentDir;
        mOffset = offset;
        mLimit = limit;
        mSort = sort;
		mListener = listener;
	}

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return IAsyncOperation.OperationPriority.USER;
	}

	@Override
	public boolean needAccessNet() {
		return false;
	}

	@Override
	protected void exec() throws Exception {
		// A null directory leaves mRetFilesList null, so the listener receives null rather than an
		// empty list.
		if (mCurrentDir == null) {
			return;
		}

		mRetFilesList = new ArrayList<FileEntity>();
		// Index 0 is always the directory itself, so callers read children from index 1; with
		// offset 0 and limit 20 selectChildren is asked for children 0 to 19.
		mRetFilesList.add(mCurrentDir);
        // mSort, mOffset and mLimit are passed through unchanged, so paging and ordering are
        // whatever selectChildren does with them.
        List<FileEntity> children = FileEntity.selectChildren(mCurrentDir, mSort, mOffset, mLimit);
        mRetFilesList.addAll(children);
	}

	@Override
	protected void post() throws Exception {
		if (mListener != null) {
			mListener.onSubFilesRetrieved(mRetFilesList);
		}
	}
}
