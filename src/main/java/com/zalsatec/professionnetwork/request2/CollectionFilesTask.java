/*
 * Sends a batch of file entities to onLineCollectionFiles and reports the JSON reply to a
 * callback. exec stores the reply in result, and post reads it afterwards. Each instance creates
 * its own RemoteApiImpl, and the list is held by reference, not copied.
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

public class CollectionFilesTask extends AbstractAsyncOperation {

    private RemoteApi server;
    private List<FileEntity> files;
    public CollectionFilesTask(List<FileEntity> files, CollectionFilesCallback listener) {
        server = new RemoteApiImpl();
        this.files = files;
        this.listener = listener;
    }

    CollectionFilesCallback listener;
    public interface CollectionFilesCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // The whole list goes in one call; no per-file loop or check happens here.
        result = server.onLineCollectionFiles(files);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        // With no reply the callback gets code 0 and null; otherwise it gets the reply's
        // response-code value (0 if missing) and the reply itself.
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
