/*
 * Requests one page of private comments for a single file, named by nsid and neid. It delivers the
 * raw JSON reply and its response code to a listener. exec performs the call and stores the reply;
 * post reads it, so post must run afterwards. A null reply becomes code 0 with null JSON.
 */
package com.zalsatec.professionnetwork.operation.remote.commentprivate;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetFileCommentsPrivateAO extends AbstractAsyncOperation {
	
	public static final int PAGE_SIZE = 50;
	
	private String mNsid;
	private long mNeid;
	private JSONObject mResult;
	private int mPageNo;
	private int mPageSize;
	private IBoxNetServer mBoxNetServer;
	private OnGetFileCommentsResultListener mListener;

	public interface OnGetFileCommentsResultListener {
		void onGetFileCommentsResult(int code, JSONObject ret);
	}

	/**
	 * Mind the argument order: pageSize comes before pageNo here. It is passed on in that same
	 * order to getFileCommentsPrivate.
	 */
	public GetFileCommentsPrivateAO(String nsid, long neid, int pageSize, int pageNo, OnGetFileCommentsResultListener listener) {
		this.mNsid = nsid;
		this.mNeid = neid;
		this.mPageNo = pageNo;
		this.mPageSize = pageSize;
		this.mListener = listener;
		this.mBoxNetServer = new BoxNetServer();
	}

	@Override
	protected void exec() throws Exception {
		mResult = mBoxNetServer.getFileCommentsPrivate(mNsid, mNeid, mPageSize, mPageNo);
	}

	@Override
	protected void post() throws Exception {
		if (null == mListener) {
			return;
		}
		if (null != mResult) {
			mListener.onGetFileCommentsResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
		} else {
			mListener.onGetFileCommentsResult(0, null);
		}
	}

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return IAsyncOperation.OperationPriority.USER;
	}
}
