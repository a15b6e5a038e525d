/*
 * Sends a mobile number and operation type to BoxNetServer.onSendSms and reports the JSON reply to
 * an OnSendSmsListener. It follows the same flow as SendEmailAO with the number in place of an
 * address. The constructor stores the inputs, exec fills mResult, and post hands mResult to the
 * listener.
 */
package com.zalsatec.professionnetwork.operation.remote.login.publicmain;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 验证码发送接口
 *
 */
public class SendSmsAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    OnSendSmsListener mListener;
    private String mMobile;
    private int mOpType;
    private JSONObject mResult;


    public SendSmsAO(String mobile, int opType, OnSendSmsListener listener) {
        mMobile = mobile;
        mOpType = opType;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
    /**
     * mOpType is passed through unchanged.
     */
    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.onSendSms(mMobile, mOpType);
    }

    /**
     * No listener means nothing happens. A null reply is reported as (0, null). Otherwise the code
     * comes from optInt, which is 0 when missing.
     */
    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            int rspCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.onSendSmsResult(rspCode, mResult);
        } else {
            mListener.onSendSmsResult(0, null);
        }

    }

    public interface OnSendSmsListener {
        void onSendSmsResult(int rspCode, JSONObject result);
    }
}
