/*
 * Searches files on the server under a starting entity and delivers the JSON reply to a
 * SearchCallback. The constructor takes the entity, keyword, scope and a recursive flag; exec
 * passes them to allsearch and keeps the reply, and post reports its code and body, or 0 and null
 * if no reply was stored.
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
 * Description: 搜索文件api
 */
public class SearchTask extends AbstractAsyncOperation {
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();
    SearchCallback callback;
    private FileEntity entity;
    private boolean recursive;
    private String keyword;
    private int scope;

    public SearchTask(FileEntity entity, String keyword, int scope, boolean recursive, SearchCallback callback) {
        this.entity = entity;
        this.keyword = keyword;
        this.scope = scope;
        this.recursive = recursive;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // scope is passed on as a raw int; this task does not check its range or value.
        result = api.allsearch(entity, keyword, scope, recursive);
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface SearchCallback {
        public void onResult(int statusCode, JSONObject result);
    }
}
