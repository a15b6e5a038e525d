/*
 * Uploads a batch of behaviour records, given as a JSON array, in one remote call and reports the
 * reply's code and body to a listener. The array is sent as passed, and exec must run before post
 * for the listener to see the reply.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectBehaviorTask extends AbstractAsyncOperation {
    private RemoteApi api;
    ResultListener listener;
    /**
     * Kept by reference, so entries added to the array before exec runs are included in the
     * upload.
     */
    private JSONArray behaviors;
    private JSONObject result;

    public CollectBehaviorTask(JSONArray behaviors, ResultListener listener) {
        this.behaviors = behaviors;
        this.api = new RemoteApiImpl();
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.collectBehavior(behaviors);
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
