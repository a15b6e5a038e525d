/*
 * Fetches the security information for a delivery code string and passes the JSON reply to a
 * listener. exec runs the server call and stores its reply. post, which must follow exec, turns
 * that reply into a callback.
 */
package com.zalsatec.professionnetwork.operation.remote.link.pubiclink;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 获取外链的安全信息
 */

public class SecurityInfoAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    /**
     * Forwarded unchanged to the server call in exec.
     */
    private String mDeliveryCode;
    OnSecurityInfoListener mListener;

    public SecurityInfoAO(String deliveryCode, OnSecurityInfoListener listener) {
        mBoxNetServer = new BoxNetServer();
        mDeliveryCode = deliveryCode;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getSecurityInfo(mDeliveryCode);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (null != mResult) {
            // Example: a code field of 2 gives (2, reply), and a missing field gives (0, reply).
            mListener.OnSecurityInfoResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // No reply at all gives (0, null), so listeners must check the JSON for null before
            // reading it.
            mListener.OnSecurityInfoResult(0, null);
        }
    }

    public interface OnSecurityInfoListener {
        void OnSecurityInfoResult(int code, JSONObject json);
    }
}
