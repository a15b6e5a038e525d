/*
 * Asks the server to delete one private comment, named by the file's nsid and neid plus the
 * comment's mId, then reports to a listener. exec stores the JSON reply in mResult and post reads
 * it, so post must follow exec. The listener gets back the same CommentPrivate the operation was
 * built with, alongside the code and reply.
 */
package com.zalsatec.professionnetwork.operation.remote.commentprivate;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.CommentPrivate;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class DeleteCommentPrivateAO extends AbstractAsyncOperation {
	
	private FileEntity mFile;
	private JSONObject mResult;
	private CommentPrivate mComment;
	private IBoxNetServer mBoxNetServer;
	private OnDeleteCommentResultListener mListener;
	
	public interface OnDeleteCommentResultListener {
		void onDeleteCommentResult(CommentPrivate comment, int code, JSONObject ret);
	}
	
	public DeleteCommentPrivateAO(FileEntity file, CommentPrivate comment, OnDeleteCommentResultListener listener) {
		this.mComment = comment;
		this.mFile = file;
		this.mListener = listener;
		this.mBoxNetServer = new BoxNetServer();
	}

	@Override
	protected void exec() throws Exception {
		mResult = mBoxNetServer.deleteCommentPrivate(mFile.nsid, mFile.neid, mComment.mId);
	}

	@Override
	protected void post() throws Exception {
		if (null == mListener) {
			return;
		}
		if (null != mResult) {
			mListener.onDeleteCommentResult(mComment, mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
		} else {
			// A null reply is passed on as code 0 and null JSON, still carrying the comment so the
			// caller knows which deletion it concerns.
			mListener.onDeleteCommentResult(mComment, 0, null);
		}
	}

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return IAsyncOperation.OperationPriority.USER;
	}
}
