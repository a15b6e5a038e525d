/*
 * Asks the remote API for a preview of a file inside an archive and hands the JSON reply to a
 * callback. The constructor stores the request values and builds its own RemoteApiImpl. exec
 * performs the single call and keeps the reply in result, and post reads that field, so post
 * depends on exec having run first.
 */
package com.zalsatec.professionnetwork.extract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 获取压缩包内文件的预览信息
 */
public class ExtractPreviewOperation extends AbstractAsyncOperation {
    private RemoteApi api;
    /**
     * Written by exec and read by post; it stays null if the call returned nothing.
     */
    private JSONObject result;
    private ExtractPreviewCallback callback;

    private String sourcePath;
    private long fileSize;
    private long modifiedTime;
    private String name;
    private String path;
    private String targetPath;
    private String hash;
    private long version;

    public ExtractPreviewOperation(String sourcePath, long fileSize, long modifiedTime, String name, String path, String targetPath, String hash, long version, ExtractPreviewCallback callback) {
        this.sourcePath = sourcePath;
        this.fileSize = fileSize;
        this.modifiedTime = modifiedTime;
        this.name = name;
        this.path = path;
        this.targetPath = targetPath;
        this.hash = hash;
        this.version = version;
        this.callback = callback;
        this.api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        result = api.getExtractPreview(sourcePath, fileSize, modifiedTime, name, path, targetPath, hash, version);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            // optInt yields 0 when the reply lacks the response code key, so a code of 0 can mean
            // either no reply at all or a reply without a code.
            if (result != null) callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            else callback.onResult(0, null);
        }
    }

    public interface ExtractPreviewCallback {
        void onResult(int code, JSONObject result);
    }
}
