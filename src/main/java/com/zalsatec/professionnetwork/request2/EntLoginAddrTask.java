/*
 * Looks up a login address for the given entName through getEntLoginAddr and reports the JSON
 * reply to a callback. The name is fixed at construction. exec stores the reply in result, and
 * post delivers the response code with the reply, or code 0 and null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class EntLoginAddrTask extends AbstractAsyncOperation {

    private RemoteApi server;
    private String entName;
    public EntLoginAddrTask(String entName, EntLoginAddrCallback listener) {
        server = new RemoteApiImpl();
        this.listener = listener;
        // Order relative to the listener assignment does not matter; both are plain field stores.
        this.entName = entName;
    }

    EntLoginAddrCallback listener;
    public interface EntLoginAddrCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // entName is passed unchanged, including null or empty values.
        result = server.getEntLoginAddr(entName);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        // A null reply and a reply lacking the response-code key both give code 0.
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
