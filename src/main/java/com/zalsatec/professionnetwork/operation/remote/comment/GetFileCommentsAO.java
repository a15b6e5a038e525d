/*
 * Fetches one page of a file's comments, addressed by neid, and passes the response code and raw
 * JSON to a listener. exec stores the reply and post reads it; post reports 0 with a null result
 * when none was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.comment;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetFileCommentsAO extends AbstractAsyncOperation {
    
    public static final int PAGE_SIZE = 50;
    
    /**
     * Receives only the code and the JSON, so the caller must keep track of which neid and page it
     * asked for.
     */
    public static interface OnGetFileCommentsResultListener {
        public void onGetFileCommentsResult(int responseCode, JSONObject result);
    }
    
    private OnGetFileCommentsResultListener mListener;
    private JSONObject mResult;
    private long mNeid;
    private int mPageSize;
    private int mPageNo;
    private IBoxNetServer mBoxNetServer;
    
    /**
     * pageSize and pageNo are passed to getFileComments as given. Unlike in GetCommentContactsAO,
     * the page size here comes from the caller.
     */
    public GetFileCommentsAO(long neid, int pageSize, int pageNo, OnGetFileCommentsResultListener listener) {
        this.mNeid = neid;
        this.mPageNo = pageNo;
        this.mPageSize = pageSize;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }
    
    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getFileComments(mNeid, mPageSize, mPageNo);
    }
    
    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onGetFileCommentsResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onGetFileCommentsResult(0, null);
            }
        }
    }
    
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

}
