package com.zalsatec.professionnetwork.request.task.comment;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 红点检测
 */
public class RedPointTask extends AbstractAsyncOperation {

    RedPointCallback callback;
    private JSONObject response;
    private RemoteApi api = new RemoteApiImpl();

    public RedPointTask(RedPointCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        response = api.onGetRedPoint();
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }
        if (response != null) {
            callback.onResult(response.optInt(HttpApi.responseCodeKey), response);
        } else {
            callback.onResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface RedPointCallback {
        void onResult(int code, JSONObject redPoint);
    }
}
