/*
 * Calls approveGetUsers with a long policy id and an int task type and reports the server's reply
 * to an optional listener. The constructor stores both values and creates a BoxNetServer. exec()
 * makes the call and keeps the result in mResult for post(). post() does nothing when there is no
 * listener. Otherwise it passes the reply's RESPONSE_CODE (0 when missing) with the reply, or 0
 * and null when nothing was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ApproveGetUsersAO extends AbstractAsyncOperation {
    OnApproveGetUsersListener mListener;

    public interface OnApproveGetUsersListener {
        void onApproveGetUsersResult(int statusCode, JSONObject jsonObject);
    }

    private long mPolicyId;
    /**
     * The task type is forwarded to the server unchanged, and its range is not checked here.
     */
    private int mTaskType;
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;

    public ApproveGetUsersAO(long policyId, int taskType, OnApproveGetUsersListener listener) {
        this.mPolicyId = policyId;
        this.mTaskType = taskType;
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = this.mBoxNetServer.approveGetUsers(mPolicyId, mTaskType);
    }

    @Override
    protected void post() throws Exception {
        if (this.mListener == null) {
            return;
        }
        if (mResult != null) {
            this.mListener.onApproveGetUsersResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            this.mListener.onApproveGetUsersResult(0, null);
        }
    }
}
