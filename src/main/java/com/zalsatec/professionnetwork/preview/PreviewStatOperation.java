/*
 * Looks up preview status for one path. setPath supplies the path, exec sends it to previewStat
 * and stores the JSON reply, and post copies two fields into a PreviewStatResponse for the
 * callback.
 */
package com.zalsatec.professionnetwork.preview;

import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewStatResponse;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 请求 previewStat 接口，回调 result 与 stat_url
 */
public class PreviewStatOperation extends AbstractAsyncOperation {
    private RemoteApi api;
    private JSONObject result;
    private PreviewCallback callback;

    private String path;

    public PreviewStatOperation(PreviewCallback<?> callback) {
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    protected void exec() throws Exception {
        // path is null if setPath was not called before execution.
        result = api.previewStat(path);
    }

    @Override
    protected void post() throws Exception {
        PreviewStatResponse response = new PreviewStatResponse();
        // Absent keys yield empty strings through optString, and the code below is 0 when the
        // reply has no response code key.
        response.result = result.optString("result");
        response.statUrl = result.optString("stat_url");

        callback.onResult(result.optInt(HttpApi.responseCodeKey), response);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return null;
    }
}
