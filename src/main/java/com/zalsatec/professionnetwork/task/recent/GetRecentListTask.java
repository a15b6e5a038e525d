/*
 * Fetches the recent list through RemoteApi with no request parameters and reports the JSON reply
 * to a Callback. The constructor takes only the callback. exec stores the reply in result, and
 * post turns it into a code and the reply.
 */
package com.zalsatec.professionnetwork.task.recent;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public final class GetRecentListTask extends AbstractAsyncOperation {
    private RemoteApi api = new RemoteApiImpl();
    private Callback callback;
    private JSONObject result;

    public interface Callback {
        void onResult(int code, JSONObject data);
    }

    public GetRecentListTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.getRecentList();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null)
            return;
        // A present reply yields its response code, or 0 when the key is missing. A null reply
        // yields 0 with null data.
        if (result != null)
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        else
            callback.onResult(0, null);
    }
}
