/*
 * Retrieves metadata for one file entity through retrieveMetadata and reports the JSON reply to a
 * callback. The constructor fixes sort, keyword, filter and flag through setParams. exec uses
 * those fields for the request, and post forwards the reply's response code and body.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class MetadataTask extends AbstractAsyncOperation {

    private RemoteApi server;
    private FileEntity fileEntity;
    public MetadataTask(FileEntity fileEntity, MetadataCallback listener) {
        server = new RemoteApiImpl();
        this.fileEntity = fileEntity;
        // Passes -1 for both sort values, null keyword and filter, and false. This is the only
        // call to setParams shown, so these defaults apply to every instance.
        this.setParams(-1,-1,null,null,false, listener);
    }

    private int sortField,sortOrder;
    private String keyword,filter;
    private boolean flag;
    /**
     * The listener is assigned here rather than in the constructor, so any other path that builds
     * the task must call this to get callbacks.
     */
    private void setParams(int sortField, int sortOrder, String keyword, String filter, boolean flag, MetadataCallback listener) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.keyword = keyword;
        this.filter = filter;
        this.flag = flag;
        this.listener = listener;
    }

    private MetadataCallback listener;
    public interface MetadataCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // A null entity skips the request entirely, and post then reports code 0 with a null
        // response.
        if (fileEntity != null) {
            // The literal arguments 0 and 50 are the same on every call; only the fields set
            // through setParams vary.
            result = server.retrieveMetadata(fileEntity, sortField, sortOrder, 0, 50, keyword, filter, flag);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
