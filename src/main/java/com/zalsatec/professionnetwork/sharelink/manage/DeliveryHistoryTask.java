/*
 * Loads a page of history entries for one delivery as a user-priority async operation. The
 * constructor captures the delivery id and paging values. exec sends them to getDeliveryHistory
 * and stores the JSON reply. post reports the reply's response code and body to the
 * DeliveryHistoryCallback.
 */
package com.zalsatec.professionnetwork.sharelink.manage;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DeliveryHistoryTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private long deliveryId;
    DeliveryHistoryCallback callback;
    private int page;
    private int pageSize;
    /**
     * Held separately from pageSize because the API takes both as distinct arguments.
     */
    private int limit;
    private JSONObject result;

    /**
     * @param deliveryId 交付ID
     * @param page       页码
     * @param pageSize   页容量
     * @param limit      取历史记录条数
     */
    public DeliveryHistoryTask(long deliveryId, int page, int pageSize, int limit, DeliveryHistoryCallback callback) {
        this.deliveryId = deliveryId;
        this.page = page;
        this.pageSize = pageSize;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // No range checking happens here. Zero, negative or oversized page, pageSize and limit
        // values reach the API exactly as passed, in the order id, page, pageSize, limit.
        result = api.getDeliveryHistory(deliveryId, page, pageSize, limit);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            // If the reply lacks the code key, optInt makes the reported code 0 while still
            // passing the reply.
            if (null != result) {
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // A null reply gives code 0 with a null response, so a null check on the response
                // separates it from a keyless reply.
                callback.onResult(0, null);
            }
        }
    }

    public static interface DeliveryHistoryCallback {
        public void onResult(int code, JSONObject response);
    }
}
