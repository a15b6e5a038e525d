/*
 * Hashes the given file in exec() and passes the digest string to the listener in post().
 */
package com.zalsatec.professionnetwork.operation.local;

import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.io.File;

/**
 * Computes a file's FileHashUtils on the local engine at USER priority.
 */
public class ComputeMD5AO extends AbstractAsyncOperation {

	public static interface OnMD5RetrievedListener {
		public void onMD5Computed(String md5);
	}

	private File mFile;
	private String mMD5;
	private OnMD5RetrievedListener mListener;

	public ComputeMD5AO(File file, OnMD5RetrievedListener listener) {
		super();
		mFile = file;
		mListener = listener;
	}

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return IAsyncOperation.OperationPriority.USER;
	}

	@Override
	public boolean needAccessNet() {
		// False sends this operation to the local engine through submitOperation, away from
		// network work.
		return false;
	}

	@Override
	protected void exec() throws Exception {
		// If exec() never assigns mMD5, post() reports null to the listener.
		mMD5 = FileHashUtils.getFileMd5(mFile);
	}

	@Override
	protected void post() throws Exception {
		if (mListener != null) {
			mListener.onMD5Computed(mMD5);
		}
	}
}
