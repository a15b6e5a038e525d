/*
 * Fetches access-people counts for a list of share links as a user-priority async operation. exec
 * hands the list to getAccessPeopleNum and keeps the JSON reply. post forwards the reply's
 * response code and body to the AccessPeopleCountCallback.
 */
package com.zalsatec.professionnetwork.sharelink.manage;

import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

public class AccessPeopleCountTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    /**
     * The list is stored by reference, not copied. Changes made to it after construction but
     * before exec runs reach the request.
     */
    private List<ShareLinkInfo> links;
    AccessPeopleCountCallback callback;
    private JSONObject result;

    public AccessPeopleCountTask(List<ShareLinkInfo> links, AccessPeopleCountCallback callback) {
        this.callback = callback;
        this.links = links;
    }

    @Override
    protected void exec() throws Exception {
        // An empty or null list is passed through as is, and whatever the API returns for it
        // becomes the result.
        result = api.getAccessPeopleNum(links);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (null != result) {
                // A reply with the code key yields that code, and one without it yields 0.
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // A null reply becomes code 0 with a null response.
                callback.onResult(0, null);
            }
        }
    }

    public static interface AccessPeopleCountCallback {
        public void onResult(int code, JSONObject response);
    }
}
