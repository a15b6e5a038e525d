/*
 * Sends a request to extract entries of an archive into cloud storage and reports the JSON reply
 * through a callback. Request values are captured in the constructor, exec makes one
 * extractToCloud call and stores the reply, and post turns that stored reply into a code and
 * payload.
 */
package com.zalsatec.professionnetwork.extract;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 解压包中的文件到云盘
 */
public class ExtractToCloudOperation extends AbstractAsyncOperation {
    private RemoteApi api;
    private JSONObject result;
    private ExtractToCloudCallback callback;

    private String neid;
    /**
     * Entry identifiers are sent to the server as one string, unlike the local extraction
     * operation, which takes a long array.
     */
    private String ids;
    private String name;
    private long version;
    private long fileSize;
    private String targetPath;
    private String sourcePath;
    private long modifiedTime;

    public ExtractToCloudOperation(String neid, String ids, String name, long fileSize, String targetPath, long modifiedTime, long version, String sourcePath, ExtractToCloudCallback callback) {
        this.neid = neid;
        this.ids = ids;
        this.version = version;
        this.name = name;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.fileSize = fileSize;
        this.modifiedTime = modifiedTime;
        this.callback = callback;
        this.api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // Passes the constructor values through in the same order as the constructor's arguments.
        result = api.extractToCloud(neid, ids, name, fileSize, targetPath, modifiedTime, version, sourcePath);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        // A null callback means the reply is fetched but discarded. With no reply, the callback
        // receives code 0 and a null object.
        if (callback != null) {
            if (result != null) callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            else callback.onResult(0, null);
        }
    }

    public interface ExtractToCloudCallback {
        void onResult(int code, JSONObject result);
    }
}
