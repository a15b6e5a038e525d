/*
 * Runs one server check, checkUserAuthable, for an nsid, user id and neid, and reports the result
 * to a listener. exec makes the call and keeps the JSON reply in mResult. post reads that field,
 * so it must run after exec. A missing reply reaches the listener as code 0 with null JSON.
 */
package com.zalsatec.professionnetwork.operation.remote.commentprivate;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class CheckUserAuthAO extends AbstractAsyncOperation {
	
	private String mNsid;
	private int mUserId;
	private long mNeid;
	private JSONObject mResult;
	private OnCheckAuthResultListener mListener;
	private IBoxNetServer mBoxNetServer;
	
	public interface OnCheckAuthResultListener {
		void onCheckAuthResult(int code, JSONObject ret);
	}
	
	public CheckUserAuthAO(String nsid, int userId, long neid, OnCheckAuthResultListener listener) {
		this.mNsid = nsid;
		this.mNeid = neid;
		this.mUserId = userId;
		this.mListener = listener;
		this.mBoxNetServer = new BoxNetServer();
	}

	@Override
	protected void exec() throws Exception {
		mResult = mBoxNetServer.checkUserAuthable(mNsid, mUserId, mNeid);
	}

	@Override
	protected void post() throws Exception {
		if (null == mListener) {
			return;
		}
		if (null != mResult) {
			// optInt gives 0 when the reply has no response-code key. So code 0 with non-null JSON
			// means a reply that carried no code, not a missing reply.
			mListener.onCheckAuthResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
		} else {
			mListener.onCheckAuthResult(0, null);
		}
	}

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return IAsyncOperation.OperationPriority.USER;
	}
}
