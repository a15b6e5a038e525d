/*
 * Deletes a favorite group by its id through the remote API: exec performs the request and keeps
 * the JSON reply, and post forwards the reply's response code and body to the callback.
 */
package com.zalsatec.professionnetwork.remote.favorite;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DeleteFavoriteGroupTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private ResultCallback callback;
    /**
     * Filled only by exec; post treats null here as no reply and calls back with status 0 and no
     * body.
     */
    private JSONObject result;
    private long groupId;

    public DeleteFavoriteGroupTask(long groupId, ResultCallback callback) {
        this.callback = callback;
        this.groupId = groupId;
    }

    @Override
    protected void exec() throws Exception {
        result = api.deleteFavoriteGroup(groupId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                // A reply lacking a numeric code key also arrives as status 0 through optInt, but
                // with the JSON body attached.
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
