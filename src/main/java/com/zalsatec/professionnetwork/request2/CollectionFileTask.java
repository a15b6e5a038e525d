/*
 * Sends one collect request to the remote API and hands the JSON reply to a caller-supplied
 * callback. The constructor you use decides the request: a file entity with a collect type goes to
 * onLineCollectionFile, and an entity id with a group id goes to addToFavoriteGroup. exec stores
 * the reply in result, and post reads that field, so post sees a reply only after exec has run.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CollectionFileTask extends AbstractAsyncOperation {

    private RemoteApi server;
    private FileEntity fileEntity;
    private int collectType;
    private long entityId;
    private int groupId;

    public CollectionFileTask(FileEntity fileEntity, int collectType, CollectionFileCallback listener) {
        server = new RemoteApiImpl();
        this.fileEntity = fileEntity;
        this.collectType = collectType;
        this.listener = listener;
    }

    public CollectionFileTask(long entityId, int groupId, CollectionFileCallback listener) {
        server = new RemoteApiImpl();
        this.entityId = entityId;
        this.groupId = groupId;
        this.listener = listener;
    }

    private CollectionFileCallback listener;
    public interface CollectionFileCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // A non-null file entity takes precedence. The id branch needs fileEntity to be null and
        // entityId to be non-zero, so an id of 0 sends nothing and leaves result null.
        if (fileEntity != null) {
            result = server.onLineCollectionFile(fileEntity, collectType);
        } else if(entityId != 0) {
            result = server.addToFavoriteGroup(entityId, groupId);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        // A null result gives code 0 and a null response. Otherwise the code comes from the
        // reply's response-code key, and optInt returns 0 when that key is absent.
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
