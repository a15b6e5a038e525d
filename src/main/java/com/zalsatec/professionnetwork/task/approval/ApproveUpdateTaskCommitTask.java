/*
 * Submits a comment for the approval task with the given long id through RemoteApi and reports the
 * JSON reply to a Callback. exec stores the reply in result and post reads it, so the callback
 * sees only what exec produced.
 */
package com.zalsatec.professionnetwork.task.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ApproveUpdateTaskCommitTask extends AbstractAsyncOperation {
    private RemoteApi api;
    Callback callback;
    private JSONObject result;
    private long taskId;
    /**
     * Sent as given, because a null or empty comment is not filtered here.
     */
    private String comment;

    public ApproveUpdateTaskCommitTask(long taskId, String comment, Callback callback) {
        this.taskId = taskId;
        this.comment = comment;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.approveUpdateTaskCommit(this.taskId, this.comment);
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
            // A reply holding code 200 under the response code key yields onResult(200, reply),
            // and one without that key yields onResult(0, reply).
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface Callback {
        void onResult(int code, JSONObject response);
    }
}
