/*
 * Requests account information through RemoteApi and reports it to an AccountInfoCallback. exec
 * puts the JSON reply into result; post then passes the reply's code with the reply, or 0 with
 * null if nothing was stored, and does nothing without a callback.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: 获取账户信息api
 */
public class AccountInfoTask extends AbstractAsyncOperation {
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    /**
     * Package-private, so other classes in request2 can read or replace the callback before post
     * runs.
     */
    AccountInfoCallback callback;

    public AccountInfoTask(AccountInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.getAccountInfo();
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface AccountInfoCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
