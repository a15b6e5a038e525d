package com.zalsatec.professionnetwork.request.task.dynamic;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class PublicKeyTask extends AbstractAsyncOperation {

    PublicKeyCallback callback;
    private JSONObject response;
    private RemoteApi api = new RemoteApiImpl();


    public PublicKeyTask(PublicKeyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        response = api.GetPublicKeyRSA();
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

    public interface PublicKeyCallback {
        void onResult(int code, JSONObject publicKey);
    }
}
