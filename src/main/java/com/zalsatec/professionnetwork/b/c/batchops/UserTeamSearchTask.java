/*
 * Runs a search over users and teams for a key within a scope and passes the server's JSON reply
 * to a callback. exec saves the reply; post turns it into a response code plus the object, falling
 * back to 0 and null when nothing was saved.
 */
package com.zalsatec.professionnetwork.b.c.batchops;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * get user and team search
 */

public class UserTeamSearchTask extends AbstractAsyncOperation {
    /**
     * Both the key and the scope strings go to the remote call unchanged; empty or null values are
     * not filtered here.
     */
    private String searchKey;
    private String scope;
    private RemoteApi api;
    private JSONObject result;
    private UserTeamSearchCallback callback;

    public UserTeamSearchTask(String searchKey, String scope, UserTeamSearchCallback callback) {
        this.callback = callback;
        api = new RemoteApiImpl();
        this.searchKey = searchKey;
        this.scope = scope;
    }

    @Override
    protected void exec() throws Exception {
        // Runs before post; the reply stays in result for post to read.
        result = api.userTeamSeatch(searchKey, scope);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    public interface UserTeamSearchCallback {
        void onResult(int responseCode, JSONObject jsonObject);
    }
}
