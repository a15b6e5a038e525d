/*
 * Sends a username and token to BoxNetServer.sendMessage and reports the JSON reply to an
 * OnSendMessageListener. No captcha is passed here, unlike CheckMessageAO, which adds one to the
 * same username and token. exec stores the reply in mResult, and post forwards it afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote.login.publicmain;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 短信验证码发送接口
 *
 */
public class SendMessageAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    OnSendMessageListener mListener;
    private String mUserName;
    private String mToken;
    private JSONObject mResult;


    public SendMessageAO(String username, String token, OnSendMessageListener listener) {
        mUserName = username;
        mToken = token;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
    /**
     * The order is username then token, as stored by the constructor.
     */
    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.sendMessage(mUserName, mToken);
    }

    /**
     * Skips reporting without a listener. A null reply gives (0, null). A reply lacking a numeric
     * code also gives 0 through optInt, but with the non-null result.
     */
    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            int rspCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.onSendMessageResult(rspCode, mResult);
        } else {
            mListener.onSendMessageResult(0, null);
        }

    }

    public interface OnSendMessageListener {
        void onSendMessageResult(int rspCode, JSONObject result);
    }
}
