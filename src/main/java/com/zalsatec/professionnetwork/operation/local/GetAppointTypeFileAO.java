/*
 * Asks MediaUtil in exec() for files matching the given type strings, using the stored Context,
 * and hands the list to the listener in post(). The Context and type array are held, not copied,
 * until the operation finishes.
 */
package com.zalsatec.professionnetwork.operation.local;

import android.content.Context;

import com.zalsatec.baselibrary.model.FileInfo;
import com.zalsatec.baselibrary.util.MediaUtil;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;

import java.util.List;

/**
 * Lists files of the given types through MediaUtil as a local operation at USER priority.
 */
public class GetAppointTypeFileAO extends AbstractAsyncOperation {

	public static interface OnGetAppointTypeFileListener {
		public void onGetAppointTypeFile(List<FileInfo> retFileList);
    }

	private List<FileInfo> mList;
	private String[] mSelectType;
	private OnGetAppointTypeFileListener mListener;
    private Context mContext;

    public GetAppointTypeFileAO(Context context, String[] selectType, OnGetAppointTypeFileListener listener) {
		super();
        mContext = context;
		mSelectType = selectType;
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
		// mList stays null if this call never returns, and the listener then receives null.
		mList = MediaUtil.getSpecificTypeOfFile(mContext, mSelectType);
	}

	@Override
	protected void post() throws Exception {
		if (mListener != null) {
			// The list is passed to the listener as MediaUtil returned it, without filtering or
			// copying.
			mListener.onGetAppointTypeFile(mList);
		}
	}
}
