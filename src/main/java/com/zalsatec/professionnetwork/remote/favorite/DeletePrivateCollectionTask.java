/*
 * Sends a list of favorites to the remote API for deletion as private collection files, keeps the
 * JSON reply from exec, and reports its response code and body through a callback in post.
 */
package com.zalsatec.professionnetwork.remote.favorite;

import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

public class DeletePrivateCollectionTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace it
     * before post runs; when it is null, post returns early and the reply is dropped.
     */
    ResultCallback callback;
    private JSONObject result;
    private List<Favorite> favorites;

    public DeletePrivateCollectionTask(List<Favorite> favorites, ResultCallback callback) {
        this.callback = callback;
        this.favorites = favorites;
    }

    @Override
    protected void exec() throws Exception {
        this.result = api.deletePrivateCollectionFile(favorites);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }
        // A null result gives onResult(0, null), while a reply without a numeric code key gives
        // status 0 with the body, so the two cases differ only in the body.
        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface ResultCallback {
        void onResult(int statusCode, JSONObject result);
    }
}
