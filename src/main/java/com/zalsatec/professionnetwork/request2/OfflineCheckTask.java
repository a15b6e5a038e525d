/*
 * Sends an offline check for this device and session to the remote API and reports the JSON reply
 * to a callback. exec stores the reply in result. post forwards the response code with the reply,
 * or code 0 and null when the call returned nothing.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class OfflineCheckTask extends AbstractAsyncOperation {

    private RemoteApi server;
    public OfflineCheckTask(OfflineCheckCallback listener) {
        server = new RemoteApiImpl();
        this.listener = listener;
    }

    OfflineCheckCallback listener;
    public interface OfflineCheckCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // The android id and session id are read from the preference store when exec runs, not at
        // construction, so the values current at that moment are sent.
        result = server.offlineCheck(PreferenceStore.getInstance().getAndroidId(), PreferenceStore.getInstance().getSessionId());
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        // With no listener the reply is discarded; this task keeps no other record of it.
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
