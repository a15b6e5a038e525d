/*
 * Requests the domain data from onGetDomains and reports the JSON reply to a callback. exec stores
 * the reply in result. post forwards its response code and body, or code 0 and null when the call
 * returned nothing.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DomainsTask extends AbstractAsyncOperation {

    private RemoteApi server;
    public DomainsTask(DomainsCallback listener) {
        server = new RemoteApiImpl();
        this.listener = listener;
    }

    DomainsCallback listener;
    public interface DomainsCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // No parameters are passed; all request details come from RemoteApiImpl.
        result = server.onGetDomains();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        // Callers cannot tell a missing reply from a reply without a response code, since both
        // arrive as code 0.
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
