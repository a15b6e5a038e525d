/*
 * Retrieves a metadata page for a file entity and hands it to a MetadataPageCallback. exec calls
 * retrieveMetadataPage only when an entity was given, and post turns the stored JSON reply into a
 * code and body for the callback.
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
 * Description: 获取文件元数据 api
 */
public class MetadataPageTask extends AbstractAsyncOperation {
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    private FileEntity entity;
    private MetadataPageCallback callback;

    public MetadataPageTask(FileEntity entity, MetadataPageCallback callback) {
        this.callback = callback;
        this.entity = entity;
    }

    @Override
    protected void exec() throws Exception {
        // A null entity skips the request, leaving result null, so post still calls the callback,
        // with 0 and null, just as when the request returns nothing.
        if (entity != null) {
            result = api.retrieveMetadataPage(entity);
        }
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

    public interface MetadataPageCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
