/*
 * Runs a QR-code login check as an asynchronous operation. setLoginArgs stores the user id and
 * key, exec sends them in the remote qrCodeLogin request and keeps the JSON reply, and post hands
 * the response code and body to the AuthCallback. setLoginArgs must be called before the task
 * runs; otherwise exec sends userId 0 and a null key.
 */
package com.zalsatec.professionnetwork.binding.v1;

import com.zalsatec.professionnetwork.auth.AuthCallback;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 用于验证二维码登录信息的任务
 */
public class QrCodeLoginTask extends AbstractAsyncOperation {
    /**
     * 二维码登录返回的json结果
     */
    private JSONObject result;
    /**
     * 获取登录状态的回调
     */
    AuthCallback callback;
    /**
     * 二维码验证的钥匙
     */
    private String qrKey;
    /**
     * 等待验证的userId
     */
    private long userId;

    /**
     * 创建QrcodeLoginTask
     * @param callback 状态回调
     */
    public QrCodeLoginTask(AuthCallback callback){
        this.callback = callback;
    }

    /**
     * 用于设置登陆请求
     * @param userId 等待验证的userId
     * @param qrKey 二维码验证的钥匙
     */
    public void setLoginArgs(long userId, String qrKey){
        this.qrKey = qrKey;
        this.userId = userId;
    }

    @Override
    protected void exec() throws Exception {
        // The fixed true and "android" arguments go with every request, and result stays null if
        // the call returns null.
        result = new RemoteApiImpl().qrCodeLogin(userId, qrKey, true,"android");
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if(callback != null) {
            if (result != null) {
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // A missing reply is reported as code 0 with a null body, so callers must
                // null-check the JSON.
                callback.onResult(0,null);
            }
        }
    }
}
