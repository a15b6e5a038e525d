/*
 * Requests approval for a download task through RemoteApi, sending taskName, the ids array, a
 * savePath and a password, then passes the JSON reply to a Callback. exec fills result and post
 * reads it afterwards. With no callback set, post does nothing and the reply is dropped.
 */
package com.zalsatec.professionnetwork.task.approval;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ApproveCreateDownloadTask extends AbstractAsyncOperation {
    private RemoteApi api;
    Callback callback;
    private JSONObject result;
    private String taskName;
    /**
     * Stored by reference, not copied, so edits to the caller's array before exec runs change what
     * is sent.
     */
    private long[] ids;
    private String savePath;
    private String password;

    public ApproveCreateDownloadTask(String taskName, long[] ids, String savePath, String password, Callback callback) {
        this.taskName = taskName;
        this.ids = ids;
        this.savePath = savePath;
        this.password = password;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.approveCreateDownloadTask(this.taskName, this.ids, this.savePath, this.password);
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
            // A null reply is reported as code 0 with no data, the same code optInt gives for a
            // reply that lacks the code key.
            callback.onResult(0, null);
        }
    }

    public interface Callback {
        void onResult(int code, JSONObject response);
    }
}
