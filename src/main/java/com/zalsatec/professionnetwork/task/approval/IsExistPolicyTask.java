/*
 * Calls RemoteApi's approveIsExistPolicy for one FileEntity and delivers the JSON reply to a
 * Callback. The flow matches the other approval tasks: exec fills result, then post reports the
 * reply's response code and body.
 */
package com.zalsatec.professionnetwork.task.approval;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class IsExistPolicyTask extends AbstractAsyncOperation {
    private RemoteApi api;
    Callback callback;
    private JSONObject result;
    private FileEntity file;

    public IsExistPolicyTask(FileEntity file, Callback callback) {
        this.file = file;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.approveIsExistPolicy(this.file);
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
            // optInt gives 0 if the code key is missing or not numeric, so code 0 alone does not
            // show whether a reply arrived.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface Callback {
        void onResult(int code, JSONObject response);
    }
}
