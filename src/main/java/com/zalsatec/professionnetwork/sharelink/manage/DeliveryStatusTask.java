/*
 * Queries the status of a single delivery by numeric id as a user-priority async operation. exec
 * keeps the reply from getDeliveryStatus. post gives the DeliveryStatusCallback the reply's
 * response code and body, or 0 and null when no reply was stored.
 */
package com.zalsatec.professionnetwork.sharelink.manage;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DeliveryStatusTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private long deliveryId;
    DeliveryStatusCallback callback;
    private JSONObject result;

    public DeliveryStatusTask(long deliveryId, DeliveryStatusCallback callback) {
        this.deliveryId = deliveryId;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // The long id is passed unchanged; zero or negative ids are not filtered here.
        result = api.getDeliveryStatus(deliveryId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            // A non-null reply reports its code, or 0 if optInt finds no numeric value under the
            // key.
            if (null != result) {
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // Callers should read code 0 together with the response, since only here is the
                // response null.
                callback.onResult(0, null);
            }
        }
    }

    public static interface DeliveryStatusCallback {
        public void onResult(int code, JSONObject response);
    }
}
