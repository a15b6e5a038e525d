/*
 * Requests a URL for a file, identified by both a numeric id and a path, through getWpsUrl. The
 * reply and its response code go to a GetWpsUrlCallback, and the api client is created in the
 * constructor.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class GetWpsUrlOperation extends AbstractAsyncOperation {
    GetWpsUrlCallback listener;
    private long fileId;
    private String path;
    private JSONObject result;
    private RemoteApi api;

    public GetWpsUrlOperation(long fileId, String path, GetWpsUrlCallback listener) {
        this.fileId = fileId;
        this.path = path;
        api = new RemoteApiImpl();
        this.listener = listener;
    }


    @Override
    protected void exec() throws Exception {
        // fileId and path are sent together; neither is checked here for zero or null.
        result = api.getWpsUrl(fileId, path);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // With no listener nothing is reported. A null reply gives 0 with null, and a reply
        // without the code key gives 0 with its JSON.
        if (listener != null) {
            if (result != null) {
                int code = result.optInt(HttpApi.responseCodeKey);
                listener.onResult(code, result);
            } else {
                listener.onResult(0, null);
            }
        }

    }

    public interface GetWpsUrlCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
