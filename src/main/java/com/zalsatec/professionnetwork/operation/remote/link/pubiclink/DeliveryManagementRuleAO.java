/*
 * Looks up delivery management rules for a security value and a node id through the server call,
 * then reports the JSON reply to a listener. Inputs are fixed in the constructor. exec performs
 * the lookup and keeps the reply, and post delivers it.
 */
package com.zalsatec.professionnetwork.operation.remote.link.pubiclink;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 查询外链管理规则
 */

public class DeliveryManagementRuleAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private int mSecurity;
    private long mNeid;
    /**
     * May be null; post checks it before any use.
     */
    private OnDeliveryManagementRuleListener mListener;

    public DeliveryManagementRuleAO(int security, long neid,
            OnDeliveryManagementRuleListener listener) {
        mBoxNetServer = new BoxNetServer();
        mSecurity = security;
        mNeid = neid;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // Arguments go to the server in the order security, then node id.
        mResult = mBoxNetServer.getDeliveryManagementRule(mSecurity, mNeid);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (null != mResult) {
            // A reply without a numeric code field still reaches the listener, with code 0 from
            // optInt.
            mListener.onDeliveryManagementRuleResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onDeliveryManagementRuleResult(0, null);
        }
    }

    public interface OnDeliveryManagementRuleListener {
        void onDeliveryManagementRuleResult(int code, JSONObject json);
    }
}
