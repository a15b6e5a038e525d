/*
 * Lists template files of one numeric template type from the server and delivers the JSON reply,
 * with its response code, to a GetTemplateFilesCallback.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class GetTemplateFilesOperation extends AbstractAsyncOperation {

    GetTemplateFilesCallback listener;
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    /**
     * Passed unchanged to getTemplateFiles; no range of values is checked here.
     */
    private int templateType;

    public GetTemplateFilesOperation(int templateType, GetTemplateFilesCallback listener) {
        this.templateType = templateType;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.getTemplateFiles(templateType);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // Returns quietly when no callback was given.
        if (listener == null) return;
        if (result != null) {
            // optInt gives 0 for a missing code key, and a null reply also ends as code 0, with
            // null JSON.
            int code = result.optInt(HttpApi.responseCodeKey);
            listener.onResult(code, result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface GetTemplateFilesCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
