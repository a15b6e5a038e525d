/*
 * Submits an authentication request with an account, a password and an auth code, encrypting the
 * password with RSA first. The constructor only stores the inputs; exec encrypts and calls
 * boxAuthPrivate, keeping the reply, and post passes the reply's code and body to an AuthCallback,
 * or 0 and null if exec stored nothing.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.util.RsaUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.auth.AuthCallback;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: 认证api，密码经RSA加密后提交
 */
public class BoxAuthTask extends AbstractAsyncOperation {
    private JSONObject result;
    private String account;
    private String password;
    private String authCode;
    private RemoteApi api;
    AuthCallback callback;

    public BoxAuthTask(String account, String password, String authCode, AuthCallback callback) {
        this.account = account;
        this.password = password;
        this.authCode = authCode;
        api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // The RSA key string is read from PreferenceStore when exec runs, not when the task is
        // built, so a key saved in between is the one used; the password field keeps the value
        // given to the constructor.
        String passwordNew = RsaUtils.rsaEncrypt(password, PreferenceStore.getInstance().getRsaKeyString());
        result = api.boxAuthPrivate(account, passwordNew, authCode);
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
}
