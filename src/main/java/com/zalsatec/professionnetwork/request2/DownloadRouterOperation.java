/*
 * Sends one FileEntity to downloadRouter and passes the server's JSON answer, with its response
 * code, to a DownloadRouterCallback. exec only stores the reply, and post, which reads it, must
 * come after.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DownloadRouterOperation extends AbstractAsyncOperation {
    private FileEntity fileEntity;
    private RemoteApi api = new RemoteApiImpl();
    private JSONObject result;
    private DownloadRouterCallback listener;


    public DownloadRouterOperation(FileEntity fileEntity, DownloadRouterCallback listener) {
        this.listener = listener;
        this.fileEntity = fileEntity;
    }

    @Override
    protected void exec() throws Exception {
        // The entity is passed as given; none of its fields are read in this class.
        result = api.downloadRouter(fileEntity);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        if (result != null) {
            // A reply without the code key gives 0 through optInt, and its JSON is still passed
            // on.
            int code = result.optInt(HttpApi.responseCodeKey);
            listener.onResult(code, result);
        } else {
            // A null reply from the server call is reported as code 0 with null.
            listener.onResult(0, null);
        }
    }

    public interface DownloadRouterCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
