/*
 * Deletes delivery entries identified by a list of file keys and reports the outcome through a
 * callback. The constructor stores the list reference itself and exec reads it only when it runs,
 * so changes made to that list after construction but before exec reach the request.
 */
package com.zalsatec.professionnetwork.b.c.sharedelivery;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

/**
 * delete DeliveryList
 */

public class DeliveryDeleteTask extends AbstractAsyncOperation {
    private List<String> fileKeys;
    private RemoteApi api;
    /**
     * Starts null so post can tell that no reply was stored.
     */
    private JSONObject result = null;

    /**
     * Package-private and not final, so code in this package can replace the callback before post
     * runs.
     */
    DeliveryDeleteCallback callback;

    public DeliveryDeleteTask(List<String> fileKers, DeliveryDeleteCallback callback) {
        api = new RemoteApiImpl();
        this.fileKeys = fileKers;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.onDelivertDelete(fileKeys);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // Without a callback the reply is simply dropped.
        if (callback == null)
            return;
        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface DeliveryDeleteCallback {
        void onResult(int responseCode, JSONObject jsonObject);
    }
}
