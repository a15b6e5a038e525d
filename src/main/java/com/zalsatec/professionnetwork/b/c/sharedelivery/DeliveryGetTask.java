/*
 * Fetches the delivery list for one file and returns the JSON reply to a callback. exec stores the
 * reply in result; post reads it and calls onResult once, with the parsed response code, or with 0
 * and null when no reply was stored.
 */
package com.zalsatec.professionnetwork.b.c.sharedelivery;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * get deliveryList
 */

public class DeliveryGetTask extends AbstractAsyncOperation {
    private FileEntity fileEntity;
    private RemoteApi api;
    private JSONObject result;

    /**
     * Package-private; left null, post returns early and the fetched list goes unused.
     */
    DeliveryGetCallback callback;

    public DeliveryGetTask(FileEntity entity, DeliveryGetCallback callback) {
        this.fileEntity = entity;
        api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.getDeliveryGet(fileEntity);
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
            // The whole reply object is passed along, so the callback extracts the list itself.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface DeliveryGetCallback {
        void onResult(int responseCode, JSONObject jsonObject);
    }

}
