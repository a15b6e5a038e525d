/*
 * Queries the server through isApproval with nsid, an array of neids and an int action type, and
 * hands the reply to an optional listener. The constructor stores the three inputs and creates a
 * fresh BoxNetServer. exec() makes the call and keeps the JSONObject in mResult. post() reads that
 * field afterwards, giving the listener its RESPONSE_CODE and the reply, or 0 and null if nothing
 * was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class IsApprovalAO extends AbstractAsyncOperation {
    OnIsApprovalListener mListener;

    public interface OnIsApprovalListener {
        void onIsApprovalResult(int statusCode, JSONObject jsonObject);
    }

    private JSONObject mResult;
    private String mNsid;
    private long[] mNeids;
    /**
     * The action type is stored as a plain int and forwarded unchanged, with no range check.
     */
    private int mActionType;
    private IBoxNetServer mBoxNetServer;

    public IsApprovalAO(String nsid, long[] neids, int actionType, OnIsApprovalListener listener) {
        this.mNsid = nsid;
        this.mActionType = actionType;
        this.mNeids = neids;
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = this.mBoxNetServer.isApproval(mNsid, mNeids, mActionType);
    }

    @Override
    protected void post() throws Exception {
        if (this.mListener == null) {
            return;
        }
        // The listener is called once per post(), on whichever branch applies.
        if (mResult != null) {
            this.mListener.onIsApprovalResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            this.mListener.onIsApprovalResult(0, null);
        }
    }
}
