/*
 * Retrieves security information for one share link as a user-priority async operation. exec calls
 * getSecurityInfo with the stored link id and keeps the reply in result. post reports the reply's
 * response code and body to the SecurityInfoCallback, or 0 and null if none was stored.
 */
package com.zalsatec.professionnetwork.sharelink.manage;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class SecurityInfoTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private String linkId;
    SecurityInfoCallback callback;
    private JSONObject result;

    public SecurityInfoTask(String linkId, SecurityInfoCallback callback) {
        this.linkId = linkId;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // The link id is sent unchanged to the API.
        result = api.getSecurityInfo(linkId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // Without a callback the fetched information is discarded.
        if (callback != null) {
            if (null != result) {
                // A reply lacking the code key still reaches the callback, with code 0 from
                // optInt.
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // Only this branch passes a null response, which tells it apart from a keyless
                // reply.
                callback.onResult(0, null);
            }
        }
    }

    public static interface SecurityInfoCallback {
        public void onResult(int code, JSONObject response);
    }
}
