/*
 * Fetches an approval task's information by its int id through approveGetTaskInfo and returns the
 * server's JSON to an optional listener. exec() makes the call and stores the reply in mResult.
 * post() then reads mResult and calls the listener once, either with the reply's RESPONSE_CODE and
 * the reply, or with 0 and null if nothing was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ApproveGetTaskInfoAO extends AbstractAsyncOperation {
    OnApproveGetTaskInfoListener mListener;

    public interface OnApproveGetTaskInfoListener {
        void onApproveGetTaskInfoResult(int statusCode, JSONObject jsonObject);
    }

    /**
     * The id is an int here, while ApproveUpdateTaskCommitAO takes its task id as a long. So ids
     * above Integer.MAX_VALUE cannot be passed through this class.
     */
    private int mTaskId;
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;

    public ApproveGetTaskInfoAO(int mTaskId, OnApproveGetTaskInfoListener listener) {
        this.mTaskId = mTaskId;
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = this.mBoxNetServer.approveGetTaskInfo(mTaskId);
    }

    @Override
    protected void post() throws Exception {
        if (this.mListener == null) {
            return;
        }
        if (mResult != null) {
            this.mListener.onApproveGetTaskInfoResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            this.mListener.onApproveGetTaskInfoResult(0, null);
        }
    }
}
