/*
 * Fetches region data from the remote API with no inputs and passes the JSON reply to a listener.
 * exec stores the reply, and post reports its code and body, or 0 and null when nothing came back.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class RegionTask extends AbstractAsyncOperation {

    private RemoteApi api;
    /**
     * Private here, unlike most tasks in this package, so only the constructor can set it.
     */
    private ResultListener listener;
    private JSONObject result;

    public RegionTask(ResultListener resultListener) {
        this.api = new RemoteApiImpl();
        this.listener = resultListener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.getRegion();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
