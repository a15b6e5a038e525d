/*
 * Fetches cached login-page data for a tenant, login URL, client id and redirect URI and passes it
 * to a LoginFrameCallback. All four strings are fixed at construction; exec sends them to
 * getLoginFrameCaches in that order and keeps the JSON reply, and post reports the reply's code
 * with the reply, or 0 with null if none was stored.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: 获取登录页缓存api
 */
public class LoginFrameTask extends AbstractAsyncOperation {
    private JSONObject result;
    private RemoteApi api;
    private LoginFrameCallback callback;
    private String tenantId;
    private String loginUrl;
    private String clientId;
    private String redirectUri;

    public LoginFrameTask(String tenantId, String loginUrl, String clientId, String redirectUri, LoginFrameCallback callback) {
        this.tenantId = tenantId;
        this.loginUrl = loginUrl;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // The argument order must match getLoginFrameCaches; all four values are strings, so
        // swapping two would still compile.
        result = api.getLoginFrameCaches(tenantId, loginUrl, clientId, redirectUri);
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }

        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }


    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface LoginFrameCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
