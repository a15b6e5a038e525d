/*
 * Asks the server whether a list of file entries under a path may be deleted and reports the
 * answer to a CanDeleteCallback. exec forwards entries and path unchanged to isCanDelete and keeps
 * the JSON reply; post calls the callback with the reply's code and body, or with 0 and null if no
 * reply was stored, and skips the call when callback is null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 检查文件是否可删除api
 */
public class CanDeleteTask extends AbstractAsyncOperation {
    private JSONObject result;
    /**
     * The caller's list reference is stored as is, so changes made to that list before exec runs
     * reach the request.
     */
    private List<FileEntity> entries;
    private String path;
    private RemoteApi api;
    CanDeleteCallback callback;

    public CanDeleteTask(List<FileEntity> entries, String path, CanDeleteCallback callback) {
        this.entries = entries;
        this.path = path;
        this.api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.isCanDelete(entries, path);
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface CanDeleteCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
