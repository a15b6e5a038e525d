/*
 * Follows the same flow as the private variant but calls checkVideoState: one file goes in, and
 * one JSON reply goes out to the listener. The call is made in exec and the reply is delivered in
 * post.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CheckVideoStateTask extends AbstractAsyncOperation {

    private RemoteApi api;
    ResultListener listener;
    /**
     * Null until exec assigns it. post treats null as no reply and reports code 0.
     */
    private JSONObject result;
    private FileEntity file;

    public CheckVideoStateTask(FileEntity file, ResultListener listener) {
        this.api = new RemoteApiImpl();
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.checkVideoState(file);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // Without a listener the request still runs and its reply is discarded.
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
