/*
 * Passes a whole CommentPrivate to setCommentDataRead in one server call. It reports the response
 * code and JSON reply to a listener. exec fills mResult and post reads it, so post must run after
 * exec. Unlike the create and delete operations, the listener is not given the comment back, so a
 * caller that needs it must keep its own reference.
 */
package com.zalsatec.professionnetwork.operation.remote.commentprivate;

import com.zalsatec.baselibrary.model.comment.CommentPrivate;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class SetCommentDataReadAO extends AbstractAsyncOperation {
	private IBoxNetServer mBoxNetServer = new BoxNetServer();
	private JSONObject mResult;
	OnSetCommentDataReadListener mListener;
	private CommentPrivate mComment;

	public interface OnSetCommentDataReadListener {
		void onSetCommentDataReadResult(int httpStatus, JSONObject result);
	}

	public SetCommentDataReadAO(CommentPrivate comment, OnSetCommentDataReadListener listener) {
		this.mListener = listener;
		this.mComment = comment;
	}

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return IAsyncOperation.OperationPriority.USER;
	}

	@Override
	protected void exec() throws Exception {
		mResult = mBoxNetServer.setCommentDataRead(mComment);
	}

	@Override
	protected void post() throws Exception {
		if (null == mListener) {
			return;
		}
		if (null != mResult) {
			mListener.onSetCommentDataReadResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
		} else {
			// A null reply gives code 0 and null JSON.
			mListener.onSetCommentDataReadResult(0, null);
		}
	}

}
