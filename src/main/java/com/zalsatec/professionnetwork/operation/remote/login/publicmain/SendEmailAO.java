/*
 * Sends an email address and operation type to BoxNetServer.onSendEmail and reports the JSON reply
 * to an OnSendEmailListener. The constructor only keeps the inputs. exec stores the server reply
 * in mResult, and post reads that field to notify the listener.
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
public class SendEmailAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    OnSendEmailListener mListener;
    private String mEmail;
    private int mOpType;
    private JSONObject mResult;


    public SendEmailAO(String email, int opType, OnSendEmailListener listener) {
        mEmail = email;
        mOpType = opType;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
    /**
     * Each run replaces mResult with the latest reply.
     */
    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.onSendEmail(mEmail, mOpType);
    }

    /**
     * No listener means no callback. A null reply becomes (0, null). optInt returns 0 when the
     * code is missing, so check result for null to distinguish.
     */
    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            int rspCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.onSendEmailResult(rspCode, mResult);
        } else {
            mListener.onSendEmailResult(0, null);
        }

    }

    public interface OnSendEmailListener {
        void onSendEmailResult(int rspCode, JSONObject result);
    }
}
