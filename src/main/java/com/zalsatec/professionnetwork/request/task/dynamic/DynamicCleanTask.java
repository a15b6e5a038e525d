package com.zalsatec.professionnetwork.request.task.dynamic;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 动态列表，清空所有动态
 */
public class DynamicCleanTask extends AbstractAsyncOperation {

    DynamicCleanCallback callback;
    private RemoteApi api = new RemoteApiImpl();
    private JSONObject response;

    public DynamicCleanTask(DynamicCleanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        response = api.onCleanDynamicList();
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }

        if (response != null) {
            callback.onResult(response.optInt(HttpApi.responseCodeKey));
        } else {
            callback.onResult(0);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface DynamicCleanCallback {
        void onResult(int code);
    }
}
