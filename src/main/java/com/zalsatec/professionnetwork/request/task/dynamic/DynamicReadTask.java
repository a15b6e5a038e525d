package com.zalsatec.professionnetwork.request.task.dynamic;

import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DynamicReadTask extends AbstractAsyncOperation {

    DynamicReadCallback callback;
    private RemoteApi api = new RemoteApiImpl();
    private JSONObject response;
    private DynamicInfo dynamic;

    public DynamicReadTask(DynamicInfo dynamic, DynamicReadCallback callback) {
        this.callback = callback;
        this.dynamic = dynamic;
    }

    @Override
    protected void exec() throws Exception {
        response = api.setDynamicDataRead(dynamic);
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (response != null) {
                callback.onResult(response.optInt(HttpApi.responseCodeKey), response);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface DynamicReadCallback {
        void onResult(int code, JSONObject dynamic);
    }
}
