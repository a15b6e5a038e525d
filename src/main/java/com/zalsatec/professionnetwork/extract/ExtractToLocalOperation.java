/*
 * Asks the server to extract chosen archive entries toward a local target and delivers the JSON
 * reply to a callback. The constructor records the request, exec performs one extractToLocal call
 * and keeps the reply, and post turns it into a result code plus the raw object.
 */
package com.zalsatec.professionnetwork.extract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 解压包中的文件到本地
 */
public class ExtractToLocalOperation extends AbstractAsyncOperation {
    private RemoteApi api;
    private JSONObject result;
    private ExtractToLocalCallback callback;

    private String sourcePath;
    private String path;
    private long fileSize;
    private String targetPath;
    private long modifiedTime;
    private String hash;
    /**
     * The array is stored by reference, so changes the caller makes to it before exec runs are
     * seen by the request.
     */
    private long[] ids;
    private String name;

    public ExtractToLocalOperation(String sourcePath, long fileSize, long[] ids, String name, String path, String targetPath, long modifiedTime, String hash, ExtractToLocalCallback callback) {
        this.fileSize = fileSize;
        this.ids = ids;
        this.name = name;
        this.path = path;
        this.targetPath = targetPath;
        this.modifiedTime = modifiedTime;
        this.hash = hash;
        this.sourcePath = sourcePath;
        this.callback = callback;
        this.api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // Argument order differs from the constructor: modifiedTime goes before targetPath here,
        // while the constructor takes targetPath first.
        result = api.extractToLocal(sourcePath, fileSize, ids, name, path, modifiedTime, targetPath, hash);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            // The code comes from the response code key and is 0 when that key is absent. A
            // missing reply gives code 0 with a null object.
            if (result != null) callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            else callback.onResult(0, null);
        }
    }

    public interface ExtractToLocalCallback {
        void onResult(int code, JSONObject result);
    }
}
