/*
 * Calls getUserAbility, which takes no arguments, and reports the response to a listener. exec
 * stores the JSON, and post forwards its response code with the JSON, or 0 and null when no
 * response was stored.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

//获取用户权限列表
public class GetUserAbilityAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    OnGetUserAbilityListener mListener;
    private JSONObject mResult;

    public GetUserAbilityAO(OnGetUserAbilityListener listener) {
        mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getUserAbility();
    }

    @Override
    protected void post() throws Exception {
        // With no listener the stored result is never delivered.
        if (mListener != null) {
            if (mResult != null) {
                // optInt gives 0 for a missing code field, so listeners cannot tell that case from
                // a missing response by the code alone; the null JSON distinguishes them.
                mListener.OnGetUserAbilityResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.OnGetUserAbilityResult(0, null);
            }
        }
    }

    public interface OnGetUserAbilityListener {
        void OnGetUserAbilityResult(int errorCode, JSONObject result);
    }
}
