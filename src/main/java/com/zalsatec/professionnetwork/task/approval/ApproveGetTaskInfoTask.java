/*
 * Fetches approval task details for an int taskId through RemoteApi and forwards the JSON reply to
 * a Callback. exec writes result and post reads it, calling the callback once with a code and the
 * reply, or with 0 and null when no reply was stored.
 */
package com.zalsatec.professionnetwork.task.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ApproveGetTaskInfoTask extends AbstractAsyncOperation {
    private RemoteApi api;
    Callback callback;
    private JSONObject result;
    private int taskId;

    public ApproveGetTaskInfoTask(int taskId, Callback callback) {
        this.taskId = taskId;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.approveGetTaskInfo(taskId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null)
            return;
        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            // Reached when the API returned null or result was never set, so callers get code 0
            // and must null-check the response.
            callback.onResult(0, null);
        }
    }

    public interface Callback {
        void onResult(int code, JSONObject response);
    }
}
