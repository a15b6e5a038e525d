/*
 * Verifies a code and message for an account as a user-priority async operation. exec passes the
 * three strings to checkMessage and stores the reply. post then reports the response code and
 * reply to the MessageCheckCallback.
 */
package com.zalsatec.professionnetwork.auth;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class MessageCheckTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private String account;
    private String message;
    private String code;
    MessageCheckCallback callback;
    private JSONObject result;

    /**
     * Argument order is account, code, message, and exec passes them to checkMessage in that same
     * order. Swapping code and message here would send each one in the other's slot without any
     * error.
     */
    public MessageCheckTask(String account, String code, String message, MessageCheckCallback callback) {
        this.account = account;
        this.code = code;
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void exec() throws Exception {
        result = api.checkMessage(account, code, message);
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
        // A non-null reply gives its response code, or 0 when the key is missing, together with
        // the reply.
        if (null != result) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            // A null reply becomes code 0 with a null response.
            callback.onResult(0, null);
        }
    }

    public static interface MessageCheckCallback {
        public void onResult(int code, JSONObject response);
    }
}
