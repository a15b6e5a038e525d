/*
 * Asks the remote API to send an email code to an account for a given type, as a user-priority
 * async operation. exec fetches the JSON reply into result. post turns it into a code and response
 * pair for the EmailCodeCallback.
 */
package com.zalsatec.professionnetwork.auth;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class EmailCodeTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private String account;
    private int type;
    EmailCodeCallback callback;
    private JSONObject result;

    public EmailCodeTask(String account, int type, EmailCodeCallback callback) {
        this.account = account;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // The type value is forwarded untouched; no validation happens here.
        result = api.onSendEmail(account, type);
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
        // For a reply such as {responseCodeKey: 200, ...} the callback receives 200 and the whole
        // object. A reply without that key gives 0.
        if (null != result) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            // The same code 0 as a keyless reply, but with a null response so the two cases can be
            // told apart.
            callback.onResult(0, null);
        }
    }

    public static interface EmailCodeCallback {
        public void onResult(int code, JSONObject response);
    }

}
