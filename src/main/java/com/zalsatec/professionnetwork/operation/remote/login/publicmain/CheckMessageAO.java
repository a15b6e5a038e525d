/*
 * Checks a username, token and captcha against the server via BoxNetServer.checkMessage and
 * reports the reply to an OnCheckMessageListener. The fields set in the constructor are only read
 * by exec, which stores the reply in mResult. post then hands that stored reply to the listener,
 * so the listener sees nothing until exec has run.
 */
package com.zalsatec.professionnetwork.operation.remote.login.publicmain;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 短信验证码检验接口
 *
 */
public class CheckMessageAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    OnCheckMessageListener mListener;
    private String mUserName;
    private String mToken;
    private String mCaptcha;
    private JSONObject mResult;


    public CheckMessageAO(String username, String token, String captcha, OnCheckMessageListener listener) {
        mUserName = username;
        mToken = token;
        mListener = listener;
        mCaptcha = captcha;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
    /**
     * The arguments go in the order username, token, captcha, which differs from the constructor's
     * parameter order when assigning fields.
     */
    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.checkMessage(mUserName, mToken, mCaptcha);
    }

    /**
     * Returns early when no listener was given. A null reply yields code 0 with null. A reply
     * without a numeric response code also yields 0, but the result object is non-null.
     */
    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            int rspCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.onCheckMessageResult(rspCode, mResult);
        } else {
            mListener.onCheckMessageResult(0, null);
        }

    }

    public interface OnCheckMessageListener {
        void onCheckMessageResult(int rspCode, JSONObject result);
    }
}
