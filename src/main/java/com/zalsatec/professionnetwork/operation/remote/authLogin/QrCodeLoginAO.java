/*
 * Sends a QR login request with the id and code supplied through setParams, then passes the
 * server's response code and reply to an OnAuthListener. exec stores the reply in mResult and post
 * reads it, so setParams has to be called before exec runs.
 */
package com.zalsatec.professionnetwork.operation.remote.authLogin;

import com.zalsatec.professionnetwork.operation.remote.login.publicmain.OnAuthListener;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class QrCodeLoginAO extends AbstractAsyncOperation {
    OnAuthListener mListener;
    private JSONObject mResult;

    private String code;
    private long id;

    public QrCodeLoginAO(OnAuthListener listener) {
        mListener = listener;
    }

    public void setParams(long id, String code) {
        this.code = code;
        this.id = id;
    }

    @Override
    protected void exec() throws Exception {
        // The arguments true and "android" are sent with every request. If setParams was never
        // called, id is 0 and code is null.
        mResult = new BoxNetServer().qrCodeLogin(id, code, true, "android");
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.OnAuthResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.OnAuthResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
