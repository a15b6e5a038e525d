/*
 * Posts a new private comment on a file. exec flattens the file and comment fields into the
 * arguments that createCommentPrivate takes and stores the JSON reply. post then hands that reply
 * to the listener along with the same comment object. Because post reads what exec wrote, exec
 * must run first. A null reply is reported as code 0 with null JSON.
 */
package com.zalsatec.professionnetwork.operation.remote.commentprivate;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.CommentPrivate;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.Iterator;

import org.json.JSONObject;

public class CreateCommentPrivateAO extends AbstractAsyncOperation {
	
	private FileEntity mFile;
	private CommentPrivate mComment;
	private JSONObject mResult;
	private IBoxNetServer mBoxNetServer;
	private OnCreateCommentResultListener mListener;
	
	public interface OnCreateCommentResultListener {
		void onCreateCommentResult(CommentPrivate comment, int code, JSONObject ret);
	}
	
	public CreateCommentPrivateAO(FileEntity file, CommentPrivate comment, OnCreateCommentResultListener listener) {
		this.mComment = comment;
		this.mFile = file;
		this.mListener = listener;
		this.mBoxNetServer = new BoxNetServer();
	}

	@Override
	protected void exec() throws Exception {
		String pathType = mFile.pathType;
		long neid = mFile.neid;
		int commType = mComment.mCommentType;
		String commTos = "";
		// File type is the text after the last dot: "docs/report.pdf" gives "pdf". With no dot in
		// the path, lastIndexOf returns -1 and the start index becomes 0, so the whole path is
		// used.
		String fileType = mFile.path.substring(mFile.path.lastIndexOf(".") + 1, mFile.path.length());
		
		// Joins the recipients into a comma list: [3, 7] builds "3,7," and the trim below turns it
		// into "3,7". An empty collection leaves the empty string as it is, and the guard skips
		// the trim.
		for (Iterator it = mComment.mCommTos.iterator(); it.hasNext();) {
			commTos += it.next() + ",";
		}
		if (!commTos.equals("")) {
			commTos = commTos.substring(0, commTos.length() - 1);
		}
		mResult = mBoxNetServer.createCommentPrivate(mFile.nsid, 
				pathType, neid, commType, fileType, commTos,
				mComment.mContent, mComment.mReplyCommentId);
	}

	@Override
	protected void post() throws Exception {
		if (null == mListener) {
			return;
		}
		if (null != mResult) {
			mListener.onCreateCommentResult(mComment, mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
		} else {
			mListener.onCreateCommentResult(mComment, 0, null);
		}
	}

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return IAsyncOperation.OperationPriority.USER;
	}
}
