/*
 * Removes an online collection entry by its path string and hands the server reply, with its
 * response code, to a DeleteCollectionFileCallback. The path goes to deleteOnLineCollectionFile as
 * given, with no checks here.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DeleteCollectionFileOperation extends AbstractAsyncOperation {

    DeleteCollectionFileCallback listener;
    private String collectionPath;
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();


    public DeleteCollectionFileOperation(String collectionPath, DeleteCollectionFileCallback listener) {

        this.listener = listener;
        this.collectionPath = collectionPath;
    }

    @Override
    protected void exec() throws Exception {
        // Whatever deleteOnLineCollectionFile returns, null included, is kept for post.
        result = api.deleteOnLineCollectionFile(collectionPath);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {

        if (listener == null) return;
        if (result != null) {
            // optInt turns a missing code into 0, so a caller cannot tell this case from the
            // null-reply case by code alone and must look at whether the JSON argument is null.
            int code = result.optInt(HttpApi.responseCodeKey);
            listener.onResult(code, result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface DeleteCollectionFileCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
