/*
 * Sends a message for an account through the remote API as a user-priority async operation. exec
 * stores the JSON reply in result, and post forwards its response code and body to the
 * SendMessageCallback. The result field carries the reply from exec to post.
 */
package com.zalsatec.professionnetwork.auth;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class SendMessageTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private String account;
    private String message;
    SendMessageCallback callback;
    private JSONObject result;

    public SendMessageTask(String account, String message, SendMessageCallback callback) {
        this.account = account;
        this.message = message;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // Account and message are forwarded as given; empty or null strings are not rejected here.
        result = api.sendMessage(account, message);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // Without a callback the reply is discarded after exec.
        if (callback == null) {
            return;
        }
        if (null != result) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            // Code 0 with a null response marks a missing reply. A reply lacking the code key also
            // gives 0, but with a non-null response.
            callback.onResult(0, null);
        }
    }

    public static interface SendMessageCallback {
        public void onResult(int code, JSONObject response);
    }

}
