/*
 * Sends a batch delete of exchange tasks, described entirely by a parameter map the caller builds.
 * The server's status and JSON reply go to a listener. The map is held by reference and read only
 * when exec runs, so any caller changes made before then reach the request.
 */
package com.zalsatec.professionnetwork.remote.settings;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.Map;

import org.json.JSONObject;

public class BatchDeleteExchangeTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private Map<String, Object> params;
    private BatchDeleteListener listener;

    public interface BatchDeleteListener {
        void onResult(int status, JSONObject content);
    }

    public BatchDeleteExchangeTask(Map<String, Object> params, BatchDeleteListener listener) {
        this.params = params;
        apiClient = new RemoteApiImpl();
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // Which keys the map must hold is decided by the API method; nothing here checks them.
        this.result = this.apiClient.batchDeleteExchangeTasks(params);
    }

    @Override
    protected void post() throws Exception {
        // Without a listener the reply is dropped.
        if (this.listener == null) {
            return;
        }
        // A null reply becomes status 0 with null content; optInt also yields 0 when the reply has
        // no response code.
        if (this.result != null) {
            this.listener.onResult(this.result.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            this.listener.onResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
