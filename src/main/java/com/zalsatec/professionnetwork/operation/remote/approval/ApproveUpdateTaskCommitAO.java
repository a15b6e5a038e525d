/*
 * Sends a long task id and an apply description through approveUpdateTaskCommit and reports the
 * server's reply to an optional listener. The constructor stores both inputs and creates its own
 * BoxNetServer. exec() places the reply in mResult, and post() consumes it. post() reports the
 * reply's RESPONSE_CODE with the reply, or 0 with null when exec() stored nothing.
 */
package com.zalsatec.professionnetwork.operation.remote.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ApproveUpdateTaskCommitAO extends AbstractAsyncOperation {

    OnApproveUpdateTaskCommitListener mListener;

    public interface OnApproveUpdateTaskCommitListener {
        void onApproveUpdateTaskCommitResult(int statusCode, JSONObject jsonObject);
    }

    private long mTaskId;
    /**
     * The description goes to the server as given. A null or empty value is not rejected here.
     */
    private String mApplyDesc;
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;

    public ApproveUpdateTaskCommitAO(long mTaskId, String mApplyDesc, OnApproveUpdateTaskCommitListener listener) {
        this.mTaskId = mTaskId;
        this.mApplyDesc = mApplyDesc;
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = this.mBoxNetServer.approveUpdateTaskCommit(mTaskId, mApplyDesc);
    }

    @Override
    protected void post() throws Exception {
        if (this.mListener == null) {
            return;
        }
        // optInt yields 0 for an absent or non-numeric RESPONSE_CODE, so a listener should treat a
        // null jsonObject, not a code of 0, as the sign of no reply.
        if (mResult != null) {
            this.mListener.onApproveUpdateTaskCommitResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            this.mListener.onApproveUpdateTaskCommitResult(0, null);
        }
    }
}
