/*
 * Queries the server's watermark setting, which takes no arguments, and forwards the JSON reply to
 * a listener. exec makes the call and saves the reply, and post runs the callback from it.
 */
package com.zalsatec.professionnetwork.operation.remote.link.private60;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 获取是否打开水印状态
 */

public class SystemGetWaterMarkAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    OnSystemGetWaterMarkListener mListener;

    /**
     * Only a listener is needed because the server call has no parameters. A fresh BoxNetServer is
     * created for each operation.
     */
    public SystemGetWaterMarkAO(OnSystemGetWaterMarkListener listener) {
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.systemGetWaterMark();
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        // Branches on the reply so that a missing reply still triggers exactly one callback, with
        // code 0 and null JSON.
        if (null != mResult) {
            mListener.OnSystemGetWaterMarkResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.OnSystemGetWaterMarkResult(0, null);
        }
    }

    public interface OnSystemGetWaterMarkListener {
        void OnSystemGetWaterMarkResult(int code, JSONObject json);
    }
}
