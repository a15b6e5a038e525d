/*
 * Fetches the current account session from the remote API and reports it to a SessionCallback.
 * exec stores the JSON reply of accountGetsess; post then calls the callback with the reply's code
 * and the reply, or with 0 and null if exec left result null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: 获取账户会话api
 */
public class SessionTask extends AbstractAsyncOperation {
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    SessionCallback callback;

    public SessionTask(SessionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.accountGetsess();
    }

    @Override
    protected void post() throws Exception {
        // Without a callback, the request still runs in exec but post discards the reply.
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

    public interface SessionCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
