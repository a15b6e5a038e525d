/*
 * Fetches version information for one file entity and delivers it to a FileVersionCallback. exec
 * passes the entity to getFileVersion and keeps the JSON reply; post reports the reply's code and
 * body, or 0 and null when exec stored nothing, and returns early without a callback.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Description: 获取文件版本api
 */
public class FileVersionTask extends AbstractAsyncOperation {
    private JSONObject result;
    private FileEntity entity;
    private RemoteApi api;
    FileVersionCallback callback;

    public FileVersionTask(FileEntity entity, FileVersionCallback callback) {
        this.entity = entity;
        api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // Unlike MetadataPageTask, the entity is not checked for null here; it goes straight to
        // getFileVersion.
        result = api.getFileVersion(entity);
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

    public interface FileVersionCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
