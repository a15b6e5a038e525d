/*
 * Sends a download-task approval request carrying nsid, neids, an apply description and a revision
 * string, and hands the reply to an optional listener. Each operation creates its own BoxNetServer
 * and stores its arguments unchanged. exec() makes the server call and saves the result in
 * mResult, which post() reads later. A stored object gives its RESPONSE_CODE plus the object,
 * while a null gives 0 with null.
 */
package com.zalsatec.professionnetwork.operation.remote.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ApproveCreateDownloadTaskAO extends AbstractAsyncOperation {
    OnApproveCreateDownloadTaskListener mListener;

    public interface OnApproveCreateDownloadTaskListener {
        void onApproveCreateDownloadTaskResult(int statusCode, JSONObject jsonObject);
    }

    private JSONObject mResult;
    private String mNsid;
    private long[] mNeids;
    private String mApplyDesc;
    private IBoxNetServer mBoxNetServer;
    /**
     * Passed as the fourth argument of approveCreateDownloadTask. It is the one input this request
     * adds beyond nsid, neids and the apply description.
     */
    private String mRevision;

    public ApproveCreateDownloadTaskAO(String mNsid, long[] mNeids, String mApplyDesc, String mRevision, OnApproveCreateDownloadTaskListener listener) {
        this.mNsid = mNsid;
        this.mNeids = mNeids;
        this.mApplyDesc = mApplyDesc;
        this.mRevision = mRevision;
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = this.mBoxNetServer.approveCreateDownloadTask(mNsid, mNeids, mApplyDesc, mRevision);
    }

    @Override
    protected void post() throws Exception {
        // With no listener, post() returns at once and the reply in mResult is not read by
        // anything in this class.
        if (this.mListener == null) {
            return;
        }
        if (mResult != null) {
            this.mListener.onApproveCreateDownloadTaskResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            this.mListener.onApproveCreateDownloadTaskResult(0, null);
        }
    }
}
