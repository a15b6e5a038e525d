/*
 * Wraps one remote call that creates a favorite group by name: exec stores the server's JSON
 * reply, and post passes the reply's response code and body to the caller's callback.
 */
package com.zalsatec.professionnetwork.remote.favorite;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CreateFavoriteGroupTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private ResultCallback callback;
    private String groupName;
    /**
     * Set by exec and read by post; it stays null if exec never set it or the call returned
     * nothing, and post then reports status 0.
     */
    private JSONObject result;

    public CreateFavoriteGroupTask(String groupName, ResultCallback callback) {
        this.groupName = groupName;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        this.result = api.createFavoriteGroup(groupName);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                // optInt yields 0 when the code key is absent or not numeric, so a status of 0 can
                // still come with a body.
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    public interface ResultCallback {
        void onResult(int statusCode, JSONObject result);
    }
}
