/*
 * Submits a delete-task approval request built from nsid, an array of neids and an apply
 * description, and passes the server's reply to an optional listener. The constructor keeps the
 * inputs and creates a fresh BoxNetServer. exec() calls approveCreateDeleteTask and stores the
 * JSONObject in mResult. post() turns that field into a status code plus the object, and reports 0
 * with null if nothing was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ApproveCreateDeletionTaskAO extends AbstractAsyncOperation {
    /**
     * This field is package-private, unlike the other fields, so code in the same package can
     * replace it after construction. post() checks it for null at the time it runs.
     */
    OnApproveCreateDeleteTaskListener mListener;

    public interface OnApproveCreateDeleteTaskListener {
        void onApproveCreateDeleteTaskResult(int statusCode, JSONObject jsonObject);
    }

    private JSONObject mResult;
    private String mNsid;
    private long[] mNeids;
    private String mApplyDesc;
    private IBoxNetServer mBoxNetServer;

    public ApproveCreateDeletionTaskAO(String mNsid, long[] mNeids, String mApplyDesc, OnApproveCreateDeleteTaskListener listener) {
        this.mNsid = mNsid;
        this.mNeids = mNeids;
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
        mResult = this.mBoxNetServer.approveCreateDeleteTask(mNsid, mNeids, mApplyDesc);
    }

    @Override
    protected void post() throws Exception {
        if (this.mListener == null) {
            return;
        }
        // optInt returns 0 for a missing or non-numeric RESPONSE_CODE. So a code of 0 can also
        // arrive together with a non-null object.
        if (mResult != null) {
            this.mListener.onApproveCreateDeleteTaskResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            this.mListener.onApproveCreateDeleteTaskResult(0, null);
        }
    }
}
