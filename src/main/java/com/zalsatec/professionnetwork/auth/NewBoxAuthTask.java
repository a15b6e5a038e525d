/*
 * Authenticates an account against a box, given a box type, domain and token plus an optional
 * secure flag, as a user-priority async operation. Both constructors funnel into setup. exec calls
 * newboxAuth with every stored field, and post converts the reply into a code and response pair
 * for the AuthCallback.
 */
package com.zalsatec.professionnetwork.auth;

import android.util.Log;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class NewBoxAuthTask extends AbstractAsyncOperation {

    private RemoteApi api;
    private int boxType;
    private String account;
    private String password;
    private String domain;
    private String token;
    AuthCallback callback;
    private JSONObject result;
    /**
     * The false initialiser is overwritten by setup in every constructor, so the value in effect
     * is the one each constructor passes in.
     */
    private boolean secure = false;

    public NewBoxAuthTask(int boxType, String account, String password, String domain, String token, boolean secure, AuthCallback callback) {
        setup(boxType, account, password, domain, token, secure, callback);
    }

    /**
     * Keeps the log line, client creation and all field assignments in one place, so both
     * constructors build identical tasks apart from the secure flag.
     */
    private void setup(int boxType, String account, String password, String domain, String token, boolean secure, AuthCallback callback) {
        Log.e("LOGIN", "New Box Auth");
        this.boxType = boxType;
        this.account = account;
        this.password = password;
        this.domain = domain;
        this.token = token;
        this.secure = secure;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // All six stored values are forwarded in constructor order. The secure flag chosen at
        // construction decides the call's final argument.
        result = api.newboxAuth(this.boxType, this.account, this.password, this.domain, token, this.secure);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // Nothing happens without a callback. Otherwise a null reply becomes code 0 with a null
        // response, and a reply without the code key also yields 0.
        if (callback != null) {
            if (null != result) {
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    /**
     * Shorthand for the seven-argument form with secure fixed to false. For example, (type, acct,
     * pw, dom, tok, cb) behaves as (type, acct, pw, dom, tok, false, cb).
     */
    public NewBoxAuthTask(int boxType, String account, String password, String domain, String token, AuthCallback callback) {
        setup(boxType, account, password, domain, token, false, callback);
    }

}
