/*
 * Requests the list tied to one file resource and reports the JSON reply with its response code.
 * The reply moves from exec to post through the result field, and each task builds its own
 * RemoteApiImpl in the constructor.
 */
package com.zalsatec.professionnetwork.b.c.batchops;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * get listByResource
 */

public class ListByResourceTask extends AbstractAsyncOperation {
    private FileEntity fileEntity;
    private RemoteApi api;
    private JSONObject result;
    private ListByResourceCallback callback;

    public ListByResourceTask(FileEntity fileEntity, ListByResourceCallback callback) {
        this.fileEntity = fileEntity;
        this.callback = callback;
        api = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // The file entity is sent as given; a null entity is not rejected here.
        result = api.getListByResource(fileEntity);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                // Example: a reply holding the code key with 200 gives onResult(200, reply); with
                // the key absent, optInt gives 0 and the reply is still passed.
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    public interface ListByResourceCallback {
        void onResult(int responseCode, JSONObject jsonObject);
    }
}
