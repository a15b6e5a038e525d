/*
 * Fetches one page of the replies to a single comment on a file and passes the response code and
 * raw JSON to a listener. The request is keyed by the file's neid and the parent comment's id.
 * exec stores the reply and post reads it; post reports 0 with a null result when none was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.comment;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetReplyCommentsAO extends AbstractAsyncOperation {
    
    public static final int PAGE_SIZE = 50;
    
    /**
     * Like the other comment listeners, it gets no page number, so callers must track which page a
     * result answers.
     */
    public static interface OnGetReplyCommentsResultListener {
        public void onGetReplyCommentsResult(int responseCode, JSONObject result);
    }
    
    private OnGetReplyCommentsResultListener mListener;
    private JSONObject mResult;
    private long mNeid;
    private long mCommentId;
    private int mPageSize;
    private int mPageNo;
    private IBoxNetServer mBoxNetServer;
    
    /**
     * The arguments are stored here and later passed to getReplyComments in the same order.
     */
    public GetReplyCommentsAO(long neid, int pageSize, int pageNo, long commentId, OnGetReplyCommentsResultListener listener) {
        this.mNeid = neid;
        this.mPageNo = pageNo;
        this.mPageSize = pageSize;
        this.mCommentId = commentId;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }
    
    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getReplyComments(mNeid, mPageSize, mPageNo, mCommentId);
    }
    
    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onGetReplyCommentsResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onGetReplyCommentsResult(0, null);
            }
        }
    }
    
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

}
