/*
 * Registers this device with the box server using a device identifier, a token and the current
 * user id, then reports the server's JSON reply to a listener. The identifier and token are fixed
 * at construction, but the user id is read from ContextBase only when exec runs. exec stores the
 * reply and post forwards it; a missing reply becomes code 0.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class RegisterDeviceAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    OnRegisterDeviceListener mListener;
    private String mIMEI;
    private String mToken;
    /**
     * Reply from exec; a null value here makes post report code 0.
     */
    private JSONObject mResult;

    public RegisterDeviceAO(String IMEI, String token, OnRegisterDeviceListener listener) {
        mBoxNetServer = new BoxNetServer();
        mIMEI = IMEI;
        mToken = token;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // ContextBase.userId is read at this point, so a user change between construction and exec
        // is picked up.
        mResult = mBoxNetServer.registerDevice(mIMEI, ContextBase.userId, mToken);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            // The code falls back to 0 through optInt when the reply has no response-code field.
            mListener.onRegisterDeviceResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onRegisterDeviceResult(0, null);
        }
    }

    public interface OnRegisterDeviceListener {
        void onRegisterDeviceResult(int code, JSONObject result);
    }
}
