/*
 * Sends a single onSetComment request for an integer id and hands the response code and JSON reply
 * to a listener. exec stores the reply in mResult and post reads it, so post depends on exec. With
 * no listener post does nothing, and a null reply is reported as code 0 with null JSON.
 */
package com.zalsatec.professionnetwork.operation.remote.commentprivate;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class SetCommentAO extends AbstractAsyncOperation {
	private IBoxNetServer mBoxNetServer = new BoxNetServer();
	private JSONObject mResult;
	OnSetCommentListener mListener;
	private int mId;

	public interface OnSetCommentListener {
		void onSetCommentResult(int httpStatus, JSONObject result);
	}

	public SetCommentAO(int id, OnSetCommentListener listener) {
		this.mListener = listener;
		this.mId = id;
	}

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return IAsyncOperation.OperationPriority.USER;
	}

	@Override
	protected void exec() throws Exception {
		mResult = mBoxNetServer.onSetComment(mId);
	}

	@Override
	protected void post() throws Exception {
		if (null == mListener) {
			return;
		}
		if (null != mResult) {
			// optInt returns 0 when the code key is missing, so a code of 0 alone does not mean
			// the reply was null.
			mListener.onSetCommentResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
		} else {
			mListener.onSetCommentResult(0, null);
		}
	}
}
