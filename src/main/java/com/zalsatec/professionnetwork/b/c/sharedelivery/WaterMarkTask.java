/*
 * Loads the system watermark settings with a parameterless remote call and reports the JSON reply
 * with its response code to a callback.
 */
package com.zalsatec.professionnetwork.b.c.sharedelivery;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * get system watermarks
 */

public class WaterMarkTask extends AbstractAsyncOperation {
    private RemoteApi api;
    private JSONObject result;

    WaterMarkCallback callback;

    /**
     * Only the callback is taken; the request needs no input.
     */
    public WaterMarkTask(WaterMarkCallback callback) {
        api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // Stores the reply for post; if nothing is assigned, post reports 0 and null.
        result = api.systemGetWaterMark();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null)
            return;
        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface WaterMarkCallback {
        void onResult(int responseCode, JSONObject jsonObject);
    }

}
