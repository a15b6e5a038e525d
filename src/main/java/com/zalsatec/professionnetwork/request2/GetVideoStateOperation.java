/*
 * Queries the state of one video through getVideoState and reports the JSON reply, with its
 * response code, to a GetVideoStateCallback.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class GetVideoStateOperation extends AbstractAsyncOperation{

    GetVideoStateCallback listener;
    /**
     * Holds the constructor's fileId argument. That same string goes to getVideoState, so whatever
     * identifier the caller passes is what the server receives.
     */
    private String path;
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();

    public GetVideoStateOperation(String fileId, GetVideoStateCallback listener) {
        this.path = fileId;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.getVideoState(path);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null)
            return;
        if (result != null) {
            int code = result.optInt(HttpApi.responseCodeKey);
            // If a reply is present, its code (0 if the key is missing) and its JSON go to the
            // callback; if it is absent, 0 and null do.
            listener.onResult(code, result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface GetVideoStateCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
