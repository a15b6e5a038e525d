/*
 * Requests the list from getDcList and reports the JSON reply to a callback. exec stores the reply
 * in result. post then forwards it with the code read from the reply, or passes code 0 and null
 * when the call returned nothing.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DcListTask extends AbstractAsyncOperation {

    private RemoteApi server;
    public DcListTask(DcListCallback listener) {
        server = new RemoteApiImpl();
        this.listener = listener;
    }

    DcListCallback listener;
    public interface DcListCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // Takes no arguments, so the request depends only on the state inside RemoteApiImpl.
        result = server.getDcList();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        // optInt yields 0 when the response-code key is missing, the same code as the null-reply
        // branch.
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
