/*
 * Asks the server to unbind the device, identified by the id given to the constructor, from the
 * user in ContextBase.userId. It reports the raw reply and its response code to a listener.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 解绑设备
 * UnRegisterDeviceAO
 */
public class UnRegisterDeviceAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    /**
     * Package-private, unlike the other fields.
     */
    OnUnRegisterDeviceListener mListener;
    private String mIMEI;
    private JSONObject mResult;

    /**
     * 构造函数
     * @param imeI 手机id
     * @param listener 结果回调
     */
    public UnRegisterDeviceAO(String imeI, OnUnRegisterDeviceListener listener) {
        this.mIMEI = imeI;
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // ContextBase.userId is read when exec runs, not when the operation is built, so a user
        // change in between applies to this call.
        this.mResult = mBoxNetServer.unRegisterDevice(this.mIMEI, ContextBase.userId);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        // A null reply gives code 0 and a null object.
        if (mResult != null) {
            mListener.onUnRegisterDeviceResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onUnRegisterDeviceResult(0, null);
        }
    }

    /**
     * OnUnRegisterDeviceListener
     */
    public interface OnUnRegisterDeviceListener {
        /**
         * 回调函数
         * @param statusCode 状态码
         * @param result 结果
         */
        void onUnRegisterDeviceResult(int statusCode, JSONObject result);
    }
}
