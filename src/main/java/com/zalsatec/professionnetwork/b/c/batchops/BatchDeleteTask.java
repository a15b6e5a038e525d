/*
 * Issues a batch delete for one id and hands the server's JSON reply to an optional callback. exec
 * keeps the reply in result and post reads it later, so the two must run in that order on the same
 * instance.
 */
package com.zalsatec.professionnetwork.b.c.batchops;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * batch delete
 */

public class BatchDeleteTask extends AbstractAsyncOperation {
    /**
     * Passed as is to batchDelete; no range check is made here, so 0 or a negative id reaches the
     * server unchanged.
     */
    private long deleteId;
    private RemoteApi api;
    private JSONObject result;
    private BatchDeleteCallback callback;

    public BatchDeleteTask(long deleteId, BatchDeleteCallback callback) {
        this.deleteId = deleteId;
        this.callback = callback;
        api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        result = api.batchDelete(deleteId);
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
                // Reached when exec left result null; 0 here is not a server code, only the marker
                // for no reply.
                callback.onResult(0, null);
            }
        }
    }

    public interface BatchDeleteCallback {
        void onResult(int responseCode, JSONObject jsonObject);
    }
}
