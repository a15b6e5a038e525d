/*
 * Calls RemoteApi's isApproval with taskName, an ids array and an int type, and passes the JSON
 * reply to a Callback. exec stores the reply in result, and post turns it into a code plus the
 * reply, or into 0 and null when result is null.
 */
package com.zalsatec.professionnetwork.task.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class IsApprovalTask extends AbstractAsyncOperation {
    private RemoteApi api;
    Callback callback;
    private JSONObject result;
    private String taskName;
    /**
     * Held by reference, so the caller's edits to the array before exec runs reach the request.
     */
    private long[] ids;
    private int type;

    public IsApprovalTask(String taskName, long[] ids, int type, Callback callback) {
        this.taskName = taskName;
        this.ids = ids;
        this.type = type;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.isApproval(this.taskName, this.ids, this.type);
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
            callback.onResult(0, null);
        }
    }

    public interface Callback {
        void onResult(int code, JSONObject response);
    }
}
