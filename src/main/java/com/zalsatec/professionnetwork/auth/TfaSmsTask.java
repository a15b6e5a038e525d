/*
 * Requests a two-factor SMS for an account as a user-priority async operation. exec stores the
 * remote reply in result. post then reports the reply's response code and the reply to the
 * TfaSmsCallback, or 0 and null when there is no reply.
 */
package com.zalsatec.professionnetwork.auth;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class TfaSmsTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private String account;
    TfaSmsCallback callback;
    private JSONObject result;

    public TfaSmsTask(String account, TfaSmsCallback callback) {
        this.account = account;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // Only the account is sent; unlike the other SMS request, there is no type parameter.
        result = api.onTFASms(account);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // A null callback means the reply is dropped.
        if (callback == null) {
            return;
        }
        if (null != result) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            // Code 0 here comes with a null response, which distinguishes it from a reply that
            // merely lacks the code key.
            callback.onResult(0, null);
        }
    }

    public static interface TfaSmsCallback {
        public void onResult(int code, JSONObject response);
    }

}
