/*
 * Fetches one page of private comments and turns it into a list before the listener sees it.
 * Unlike the raw-JSON operations beside it, exec parses the reply itself. Only when the response
 * code is 200 does it build mContent from "commlist" and read "totalNum" into mTotal. post reads
 * those fields, so it depends on exec having run, and reports code, list and total.
 */
package com.zalsatec.professionnetwork.operation.remote.commentprivate;

import com.zalsatec.baselibrary.model.comment.CommentPrivate;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class GetCommentListAO extends AbstractAsyncOperation {
	private IBoxNetServer mBoxNetServer = new BoxNetServer();
	private JSONObject mResult;
	OnGetCommentListListener mListener;
	private int mPageNum;
	private int mPageSize;
	private List<CommentPrivate> mContent;
	private int mTotal;
	private int mResponseCode;

	public interface OnGetCommentListListener {
		void onGetCommentListResult(int httpStatus, List<CommentPrivate> content, int total);
	}

	public GetCommentListAO(int pageNum, int pageSize , OnGetCommentListListener listener) {
		this.mListener = listener;
		this.mPageNum = pageNum;
		this.mPageSize = pageSize;
	}

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return IAsyncOperation.OperationPriority.USER;
	}

	@Override
	protected void exec() throws Exception {
		mResult = mBoxNetServer.onGetCommentList(mPageNum, mPageSize);
		if (null == mResult) {
			return;
		}
		// Kept so post can test for success without reparsing. It stays 0 when the reply was null,
		// because of the early return above.
		mResponseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
		if (mResponseCode == 200) {
			mContent = CommentPrivate.fromJson(mResult.optJSONArray("commlist"));
			// optInt yields 0 if "totalNum" is absent.
			mTotal = mResult.optInt("totalNum");
		}
	}

	@Override
	protected void post() throws Exception {
		if (null == mListener) {
			return;
		}
		if (null != mResult) {
			if (mResponseCode == 200) {
				mListener.onGetCommentListResult(mResult.optInt(RequestParser.RESPONSE_CODE), mContent, mTotal);
			} else {
				// Any non-200 code reaches the listener with a null list and a total of 0.
				mListener.onGetCommentListResult(mResult.optInt(RequestParser.RESPONSE_CODE), null, 0);
			}
		} else {
			mListener.onGetCommentListResult(0, null, 0);
		}
	}
}
