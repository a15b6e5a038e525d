/*
 * Requests an OAuth login from the server in exec. In post it saves the reply's text into
 * ParamsBase and reports the response code and reply to an optional listener, or 0 and null when
 * nothing came back.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class OauthLoginAo extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    OnAuthLoginListener mListener;
    private JSONObject mResult;

    public OauthLoginAo(OnAuthLoginListener listener) {
        mBoxNetServer = new BoxNetServer();
        this.mListener = listener;

    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.oauthlogin();
    }

    @Override
    protected void post() throws Exception {
        // Runs before the listener check, so the config is stored even when no listener was given;
        // a null reply is never passed to setAuthLoginConfig, so this call changes nothing stored.
        if (mResult != null) {
            ParamsBase.getInstance().setAuthLoginConfig(mResult.toString());
        }
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            mListener.OnAuthLoginResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.OnAuthLoginResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface OnAuthLoginListener {
        void OnAuthLoginResult(int ret, JSONObject obj);
    }
}
