/*
 * Reconciles the stored children of one folder with a freshly supplied child list: stored entries
 * whose path is absent from the new list are deleted with their subtrees. The new entries
 * themselves are not inserted here. The listener receives only the folder's path and path type.
 */
package com.zalsatec.professionnetwork.operation.local;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.List;

public class SyncFolderAO extends AbstractAsyncOperation {

	public static interface OnSyncFolderFinishedListener {
		public void onSyncFolderFinished(String path, String pathType);
	}

	private String mPath;
	private String mPathType;
	private List<FileEntity> mSubFilesList;
	private OnSyncFolderFinishedListener mListener;

	public SyncFolderAO(String path, String pathType, List<FileEntity> subFilesList, OnSyncFolderFinishedListener listener) {
		super();
		mPath = path;
		mPathType = pathType;
		mSubFilesList = subFilesList;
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
		// Local children that are not in the new list are deleted together with their subtrees
		List<FileEntity> localSubFiles = FileEntity.selectChildren(mPath, mPathType, FileEntity.sSortNameASC, 0, Integer.MAX_VALUE);
		// Each new entry removes at most one stored entry with the same path. Breaking right after
		// remove() ends that inner iteration, so the changed list is never iterated further.
		for (FileEntity subNewFile : mSubFilesList) {
			for (FileEntity subOldFile : localSubFiles) {
				if (subOldFile.path.equals(subNewFile.path)) {
					localSubFiles.remove(subOldFile);
					break;
				}
			}
		}
		// After matching, localSubFiles holds only stored entries with no counterpart in the new
		// list.
		for (FileEntity needDeleteFileEntity : localSubFiles) {
			// Descendants are removed before the entry itself, using the entry's prefix_neid to
			// select them.
			FileEntity.deleteChildren(needDeleteFileEntity.path, needDeleteFileEntity.pathType, needDeleteFileEntity.prefix_neid);
			FileEntity.deleteItem(needDeleteFileEntity.path, needDeleteFileEntity.pathType);
		}
	}

	@Override
	protected void post() throws Exception {
		if (mListener != null) {
			// Reports only the folder's path and type, not which entries were deleted.
			mListener.onSyncFolderFinished(mPath, mPathType);
		}
	}
}
