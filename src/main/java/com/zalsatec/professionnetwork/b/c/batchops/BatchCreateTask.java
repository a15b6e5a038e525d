/*
 * Sends one request that creates permissions for a file from its own and its parent's permission
 * lists, then reports the server's JSON reply. exec stores the reply in the result field and post
 * reads it afterwards, so post depends on exec having run first on the same instance. The callback
 * receives the response code read from the reply, or 0 with null when no reply was stored.
 */
package com.zalsatec.professionnetwork.b.c.batchops;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

/**
 * batch create permissions of a file
 */

public class BatchCreateTask extends AbstractAsyncOperation {
    private FileEntity fileEntity;
    private List<ImPowerInfo> ownPermissions;
    private List<ImPowerInfo> parentPermissions;
    private RemoteApi api;
    private JSONObject result;
    /**
     * Optional; when null, post reports nothing and the reply is dropped.
     */
    private BatchCreateCallback callback;

    public BatchCreateTask(FileEntity fileEntity, List<ImPowerInfo> ownPermissions, List<ImPowerInfo> parentPermissions, BatchCreateCallback callback) {
        this.fileEntity = fileEntity;
        this.ownPermissions = ownPermissions;
        this.parentPermissions = parentPermissions;
        this.callback = callback;
        api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        result = api.batchCreate(fileEntity, ownPermissions, parentPermissions);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                // optInt yields 0 when the code key is missing or not numeric, so a reply without
                // that key reaches the callback with the same code as the no-reply case, told
                // apart only by the non-null object.
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    public interface BatchCreateCallback {
        void onResult(int responseCode, JSONObject jsonObject);
    }
}
