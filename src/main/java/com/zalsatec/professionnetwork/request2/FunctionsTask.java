/*
 * Loads the app's function list from the remote API for a FunctionsCallback. exec stores the JSON
 * reply in result and post reads it, so the callback sees the reply's code and body only after
 * exec has run; with no stored reply it receives 0 and null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: 获取app功能列表api
 */
public class FunctionsTask extends AbstractAsyncOperation {
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    FunctionsCallback callback;

    public FunctionsTask(FunctionsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.getFunctions();
    }

    @Override
    protected void post() throws Exception {
        // A missing callback ends post early, so the request still runs but its reply is
        // discarded.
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

    public interface FunctionsCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
