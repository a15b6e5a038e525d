package com.zalsatec.professionnetwork.remote.settings;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Fetches the detail of one exchange task, identified by an integer task id plus a string key. The
 * server's status and JSON reply go to a listener. exec performs the request and stores the reply,
 * and post, which reads it, depends on exec having run first.
 */
public class ExchangeDetailTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private ExchangeDetailListener listener;
    private int taskId;
    /**
     * Sent alongside taskId on every request; nothing here checks it for null or empty.
     */
    private String key;

    public interface ExchangeDetailListener {
        void onResult(int status, JSONObject content);
    }

    public ExchangeDetailTask(int taskId, String key, ExchangeDetailListener listener) {
        this.apiClient = new RemoteApiImpl();
        this.listener = listener;
        this.taskId = taskId;
        this.key = key;
    }

    @Override
    protected void exec() throws Exception {
        // The same taskId and key are reused if this object's exec runs again, overwriting result.
        this.result = this.apiClient.exchangeDetail(taskId, key);
    }

    @Override
    protected void post() throws Exception {
        if (this.listener == null) {
            return;
        }
        // Status 0 with null content marks a missing reply; a reply without a code key also reads
        // as 0.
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
