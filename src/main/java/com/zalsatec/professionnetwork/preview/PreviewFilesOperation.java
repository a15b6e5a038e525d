/*
 * Requests preview details for a file revision and maps the reply into a PreviewFilesResponse for
 * a callback. Callers set fileId and revision through the setters before the operation runs. exec
 * sends them and keeps the JSON reply, and post copies four string fields from it.
 */
package com.zalsatec.professionnetwork.preview;

import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewFilesResponse;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 获取文件的预览信息
 */
public class PreviewFilesOperation extends AbstractAsyncOperation {
    private RemoteApi api;
    private JSONObject result;
    private PreviewCallback callback;

    private String fileId;
    private String revision;

    public PreviewFilesOperation(PreviewCallback<?> callback) {
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    protected void exec() throws Exception {
        // A value not set beforehand is passed to previewFiles as null.
        result = api.previewFiles(fileId, revision);
    }

    @Override
    protected void post() throws Exception {
        PreviewFilesResponse response = new PreviewFilesResponse();
        // optString returns "" for absent keys, so missing fields arrive empty rather than null.
        // These reads rely on exec having stored a reply in result.
        response.previewType = result.optString("preview_type");
        response.fileType = result.optString("file_type");
        response.showDetail = result.optString("show_detail");
        response.statUrl = result.optString("stat_url");

        // The code is 0 when the reply has no response code key.
        callback.onResult(result.optInt(HttpApi.responseCodeKey), response);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return null;
    }
}
