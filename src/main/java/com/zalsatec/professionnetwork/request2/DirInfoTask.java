/*
 * Asks the remote API for information about one directory entity and reports the JSON reply to a
 * callback. exec runs getDirInfo and keeps the reply in result. post hands the callback the
 * reply's response code and body, or code 0 and null if nothing came back.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DirInfoTask extends AbstractAsyncOperation {
    private RemoteApi server;
    private FileEntity fileEntity;
    public DirInfoTask(FileEntity fileEntity, DirInfoCallback listener) {
        server = new RemoteApiImpl();
        this.fileEntity = fileEntity;
        this.listener = listener;
    }

    DirInfoCallback listener;
    public interface DirInfoCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // The entity is passed to getDirInfo exactly as the caller supplied it; this class checks
        // nothing before the call.
        result = server.getDirInfo(fileEntity);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        // When the listener is null the reply is dropped without further effect.
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
