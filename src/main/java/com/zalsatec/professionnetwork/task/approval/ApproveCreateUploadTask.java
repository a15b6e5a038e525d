/*
 * Requests approval for an upload of one FileEntity through RemoteApi and returns the JSON reply
 * to a Callback. The file is the only request input. exec stores the reply in result, and post
 * turns that field into a numeric code plus the full reply.
 */
package com.zalsatec.professionnetwork.task.approval;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ApproveCreateUploadTask extends AbstractAsyncOperation {
    private RemoteApi api;
    Callback callback;
    private JSONObject result;
    private FileEntity file;

    public ApproveCreateUploadTask(FileEntity file, Callback callback) {
        this.file = file;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.approveCreateUploadTask(this.file);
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
            // The code comes from the reply's HttpApi.responseCodeKey entry, and optInt falls back
            // to 0 if that entry is absent.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface Callback {
        void onResult(int code, JSONObject response);
    }
}
