/*
 * Calls the server's create-precondition query with a numeric id and a boolean flag, then returns
 * the JSON answer to a listener. Both values are fixed at construction and used by exec. post
 * reads the reply that exec stored.
 */
package com.zalsatec.professionnetwork.operation.remote.link.private60;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 获取申请条件
 */

public class DeliveryGetCreatePreconditionAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private long mNeid;
    /**
     * Passed straight to the server call; this class never branches on it itself.
     */
    private boolean mIsCreate;
    OnDeliveryGetCreatePreconditionListener mListener;

    public DeliveryGetCreatePreconditionAO(long neid, boolean isCreate,
            OnDeliveryGetCreatePreconditionListener listener) {
        mBoxNetServer = new BoxNetServer();
        mNeid = neid;
        mIsCreate = isCreate;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // Runs the single network call. Its return value, which may be null, is the only state
        // post consumes.
        mResult = mBoxNetServer.onDeliveryGetCreatePrecondition(mNeid,
                mIsCreate);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (null != mResult) {
            // Example: a reply whose code field holds 3 is reported as (3, reply), and a null
            // reply as (0, null).
            mListener.onDeliveryGetCreatePreconditionResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onDeliveryGetCreatePreconditionResult(0, null);
        }
    }

    public interface OnDeliveryGetCreatePreconditionListener {
        void onDeliveryGetCreatePreconditionResult(int code, JSONObject json);
    }
}
