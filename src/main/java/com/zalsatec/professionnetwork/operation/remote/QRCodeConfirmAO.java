/*
 * Sends a QR-code confirmation to the box server, made of a session id, the scanned code and an
 * option, and reports the server's JSON reply to a listener. exec stores the reply in mResult and
 * post forwards it afterwards. A null reply becomes code 0 with a null result, so a listener
 * cannot tell a missing reply from one that lacks a response code except by checking the object.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 二维码confirm
 */
public class QRCodeConfirmAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private String mSid;
    private String mCode;
    private String mOption;
    OnQRCodeConfirmListener mListener;
    /**
     * Holds the server reply between exec and post; it is null until exec assigns it.
     */
    private JSONObject mResult;

    public QRCodeConfirmAO(String sid, String code, String option, OnQRCodeConfirmListener listener) {
        mBoxNetServer = new BoxNetServer();
        mSid = sid;
        mCode = code;
        mOption = option;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The three strings are passed through unchanged; this class does not validate them.
        mResult = mBoxNetServer.qrcodeConfirm(mSid, mCode, mOption);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            // The code comes from the reply's response-code field, or 0 if that field is missing.
            mListener.onQRCodeConfirmResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onQRCodeConfirmResult(0, null);
        }
    }

    /**
     * 二维码confirm接口
     */
    public interface OnQRCodeConfirmListener {
        void onQRCodeConfirmResult(int repsonseCode,
                                   JSONObject result);
    }
}
