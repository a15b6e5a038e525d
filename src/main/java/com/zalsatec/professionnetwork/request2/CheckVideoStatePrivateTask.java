/*
 * Queries the private-side video state of one file and returns the raw JSON reply to a listener.
 * exec performs the call and stores the reply. post then reports its status code, or 0 with null
 * when the reply is null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CheckVideoStatePrivateTask extends AbstractAsyncOperation {


    private RemoteApi api;

    ResultListener listener;
    private JSONObject result;
    /**
     * Held by reference and read only in exec, so edits to the entity made before exec are what
     * get sent.
     */
    private FileEntity file;

    public CheckVideoStatePrivateTask(FileEntity file, ResultListener listener) {
        this.api = new RemoteApiImpl();
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.checkVideoStatePrivate(file);

    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) {
            return;
        }
        // Separates a missing reply, reported as 0 and null, from a reply whose code is read from
        // its body.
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
