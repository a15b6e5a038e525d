/*
 * Requests approval for a delete task through RemoteApi, sending taskName, the ids array and a
 * reason, and hands the JSON reply to a Callback. exec stores the reply in result and post reads
 * that field, so post reports a reply only after exec has set it.
 */
package com.zalsatec.professionnetwork.task.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ApproveCreateDeleteTask extends AbstractAsyncOperation {
    private RemoteApi api;
    Callback callback;
    private JSONObject result;
    private String taskName;
    private long[] ids;
    private String reason;

    public ApproveCreateDeleteTask(String taskName, long[] ids, String reason, Callback callback) {
        this.taskName = taskName;
        this.ids = ids;
        this.reason = reason;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.approveCreateDeleteTask(this.taskName, this.ids, this.reason);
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
            // optInt returns 0 when the reply has no response code key, so such a reply gets the
            // same code as the null case below.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface Callback {
        void onResult(int code, JSONObject response);
    }
}
