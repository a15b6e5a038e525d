/*
 * Asks the server how a file should be previewed and maps the reply into a PreviewArouterResponse
 * for a callback. setFile must be called before execution to fill neid, nsid, rev and the
 * extension from a FileEntity. exec checks the fields required for the current type before
 * sending, and post builds a response even when no request was made.
 */
package com.zalsatec.professionnetwork.preview;

import android.text.TextUtils;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewArouterResponse;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 查询文件的预览路由信息
 */
public class PreviewArouterOperation extends AbstractAsyncOperation {
    private RemoteApi api;
    private JSONObject result;
    private PreviewCallback callback;

    private FileEntity file;
    /**
     * Starts as "inner", and setFile sets it back to "inner", so the "inner" check in exec is the
     * one applied after setFile.
     */
    private String type = "inner";
    private String neid;
    private String nsid;
    private String rev;
    private String fileExtension;
    private String wopiSrc = "inner";

    public PreviewArouterOperation(PreviewCallback<?> callback) {
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    /**
     * The file must be non-null because its fields are read directly. neid is the numeric id
     * turned into text, so 42 becomes "42", and the extension is derived from the file path.
     */
    public void setFile(FileEntity file) {
        this.file = file;
        this.type = "inner";
        this.neid = file.neid + "";
        this.nsid = file.nsid;
        this.rev = file.rev;
        this.fileExtension = FileTypeUtils.getFileExtension(file.path);
    }

    @Override
    protected void exec() throws Exception {
        // 校验不同 type 下的必填参数
        if ("inner".equals(type) && TextUtils.isEmpty(neid)) {
            // Without setFile, neid stays null, so this branch logs and returns early and leaves
            // result null for post.
            Logger.error("PreviewArouterAO", "exec(): type为inner时,neid必须");
            return;
        }

        // Returning here also skips the request and leaves result null.
        if ("outer".equals(type) && (TextUtils.isEmpty(fileExtension) || TextUtils.isEmpty(wopiSrc))) {
            Logger.error("PreviewArouterAO", "exec(): type为outer时,wopisrc、file_extension必须");
            return;
        }

        result = api.previewArouter(file, type, neid, nsid, rev, fileExtension, wopiSrc);
    }

    @Override
    protected void post() throws Exception {
        if (result == null) {
            // An empty object lets the optString and optInt reads below produce "" and 0 instead
            // of failing. A skipped request therefore reaches the callback as code 0 with blank
            // fields.
            result = new JSONObject();
        }
        PreviewArouterResponse response = new PreviewArouterResponse();
        response.upcVersion = result.optString("upc_version");
        response.support = result.optString("support");
        response.statUrl = result.optString("stat_url");
        response.message = result.optString("message");

        // callback is invoked without a null check, so one must be supplied to the constructor.
        callback.onResult(result.optInt(HttpApi.responseCodeKey), response);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return null;
    }
}
