/*
 * Runs an enterprise login with an account and password as a user-priority async operation. exec
 * calls enterpriseAuth and keeps the JSON reply. post reports the reply's response code and body
 * to the shared AuthCallback, or 0 and null when there is no reply.
 */
package com.zalsatec.professionnetwork.auth;

import android.util.Log;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class EnterpriseAuthTask extends AbstractAsyncOperation {

    private RemoteApi api;
    private JSONObject result;
    private String account;
    private String password;
    AuthCallback callback;

    public EnterpriseAuthTask(String account, String password, AuthCallback callback) {
        // Only the task name is logged under the LOGIN tag; the account and password are not
        // written to the log.
        Log.e("LOGIN", "Enterprise Auth");
        this.account = account;
        this.password = password;
        // The API client is created per task, so each login attempt uses its own RemoteApiImpl
        // instance.
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.enterpriseAuth(this.account, this.password);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }
        if (null != result) {
            // optInt returns 0 if the code key is absent or not numeric, which matches the code
            // used for a null reply.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }
}
