/*
 * Links two items, identified by numeric ids, through creatLink and passes the server reply and
 * its response code to a CreateLinkCallback. The api client is built in the constructor rather
 * than at the field, which has the same effect.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class CreateLinkOperation extends AbstractAsyncOperation {
    CreateLinkCallback listener;
    private long sourceId;
    private long targetId;
    private JSONObject result;
    private RemoteApi api;



    public CreateLinkOperation(long sourceId,long targetId, CreateLinkCallback listener) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        api = new RemoteApiImpl();
        this.listener = listener;
    }


    @Override
    protected void exec() throws Exception {
        result = api.creatLink(sourceId, targetId);

    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }


    @Override
    protected void post() throws Exception {
        // With no listener the reply is dropped. Otherwise a missing reply is reported as code 0
        // with null, and a reply without the code key is reported as code 0 with its JSON.
        if (listener != null) {
            if (result != null) {
                int code = result.optInt(HttpApi.responseCodeKey);
                listener.onResult(code, result);
            } else {
                listener.onResult(0, null);
            }
        }
    }

    public interface CreateLinkCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
