/*
 * Fetches the splash-screen countdown from the server at USER priority and passes the raw JSON
 * reply and its response code to a listener; exec stores the reply and post reads it.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 读取闪屏倒计时服务
 * SplashCountDownAO
 */
public class SplashCountDownAO extends AbstractAsyncOperation {

    private OnCountDownListener mListener;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    /**
     * Null until exec gets a reply; a null reply makes post report code 0 and a null object.
     */
    private JSONObject jsonResult;

    /**
     * 构造函数
     * @param listener 结果回调
     */
    public SplashCountDownAO(OnCountDownListener listener) {
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.getSplashCountdown();
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            // The code comes from optInt, so a reply lacking one also reports 0, and the listener
            // has to check the code before reading the object.
            mListener.OnCountDownResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.OnCountDownResult(0, null);
        }
    }

    /**
     * OnCountDownListener
     */
    public interface OnCountDownListener {
        /**
         * 回调函数
         * @param responseCode 状态码
         * @param result 结果
         */
        void OnCountDownResult(int responseCode, JSONObject result);
    }
}
