package com.zalsatec.professionnetwork.remote.settings;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.Map;

import org.json.JSONObject;

/**
 * Retries an exchange task on the sending side, with all details in a caller-built parameter map.
 * The server's status and JSON reply go to a listener. The map reference is stored by the
 * constructor, sent by exec, and the stored reply is forwarded by post.
 */
public class RetrySendExchangeTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private Map<String, Object> params;
    private RetrySendListener listener;

    public interface RetrySendListener {
        void onResult(int status, JSONObject content);
    }

    public RetrySendExchangeTask(Map<String, Object> params, RetrySendListener listener) {
        this.params = params;
        apiClient = new RemoteApiImpl();
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // No keys are added or validated here; the API method interprets the map.
        this.result = this.apiClient.retrySendExchangeTask(params);
    }

    @Override
    protected void post() throws Exception {
        // No listener means nothing to report.
        if (this.listener == null) {
            return;
        }
        // A missing reply becomes status 0 with null content; optInt also gives 0 when the reply
        // lacks a response code.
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
