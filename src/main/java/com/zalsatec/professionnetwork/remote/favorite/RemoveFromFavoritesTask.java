/*
 * Removes a single favorite, identified by a long id, through the remote API; exec keeps the JSON
 * reply, and post reports the reply's response code and body to the callback, or 0 and null when
 * there is no reply.
 */
package com.zalsatec.professionnetwork.remote.favorite;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class RemoveFromFavoritesTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private ResultCallback callback;
    private JSONObject result;
    /**
     * Sent to the API unchanged; this class does no check against zero or negative ids.
     */
    private long favoriteId;

    public RemoveFromFavoritesTask(long favoriteId, ResultCallback callback) {
        this.favoriteId = favoriteId;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        this.result = api.removeFromFavorites(favoriteId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                // A reply missing the code key is still delivered, with status 0 from optInt.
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
