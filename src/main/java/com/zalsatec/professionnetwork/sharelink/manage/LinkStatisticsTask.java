/*
 * Fetches statistics for one share link as a user-priority async operation. exec calls
 * getLinkStatistics with the stored id and keeps the JSON reply. post reports the reply's response
 * code and body to the LinkStatisticsCallback.
 */
package com.zalsatec.professionnetwork.sharelink.manage;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class LinkStatisticsTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private String linkId;
    LinkStatisticsCallback callback;
    private JSONObject result;

    public LinkStatisticsTask(String linkId, LinkStatisticsCallback callback) {
        this.callback = callback;
        this.linkId = linkId;
    }

    @Override
    protected void exec() throws Exception {
        // The id is forwarded as given, with no null or empty check before the request.
        result = api.getLinkStatistics(linkId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // Nothing is reported when the callback is null.
        if (callback != null) {
            if (result != null) {
                // The callback receives the code under HttpApi.responseCodeKey, or 0 if that key
                // is missing, plus the reply.
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // A null reply becomes code 0 with a null response.
                callback.onResult(0, null);
            }
        }
    }

    public static interface LinkStatisticsCallback {
        public void onResult(int code, JSONObject response);
    }
}
