/*
 * Renames one FileEntity to a given path through a RemoteApi, with an overwrite flag, and reports
 * the JSON reply to a listener. exec passes the three inputs unchanged to renameFile and stores
 * the reply in result. post reads that field afterwards. It sends the reply's response code and
 * the JSON, or code 0 with null when no reply was stored.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import org.json.JSONObject;

public class RenameFileTask extends AbstractAsyncOperation {
    private FileEntity entity;
    private boolean overwrite;
    private String path;
    /**
     * Package-private and null by default. A null listener makes post return without a callback.
     */
    RenameFileListener listener = null;
    private RemoteApi api = new RemoteApiImpl();
    private JSONObject result = null;

    public interface RenameFileListener {
        void onResult(int code, JSONObject result);
    }

    public RenameFileTask(boolean overwrite, String path, FileEntity entity, RenameFileListener listener) {
        this.overwrite = overwrite;
        this.path = path;
        this.entity = entity;
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        // If renameFile throws, result keeps its null and the exception leaves exec.
        this.result = this.api.renameFile(this.overwrite, this.path, this.entity);
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        RenameFileListener renameFileListener = this.listener;
        if (renameFileListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // optInt gives 0 for a missing or non-numeric code, while the JSON is still passed on.
            renameFileListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            renameFileListener.onResult(0, null);
        }
    }
}
