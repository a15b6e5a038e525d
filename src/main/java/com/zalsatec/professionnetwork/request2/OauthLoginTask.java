/*
 * Runs the oauthlogin call, saves the raw reply in the preference store, and then reports it to a
 * callback. exec stores the reply in result. post persists it before checking the listener, so the
 * stored config is updated even when no one listens.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class OauthLoginTask extends AbstractAsyncOperation {

    private RemoteApi server;
    public OauthLoginTask(OauthLoginCallback listener) {
        server = new RemoteApiImpl();
        this.listener = listener;
    }

    OauthLoginCallback listener;
    public interface OauthLoginCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // The call takes no arguments; the credentials or session it uses come from RemoteApiImpl.
        result = server.oauthlogin();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (result != null) {
            // The whole reply is stored as a JSON string, overwriting any earlier config. A null
            // reply leaves the previous value untouched.
            PreferenceStore.getInstance().setAuthLoginConfig(result.toString());
        }
        if (listener == null) return;
        // Reports code 0 with null when the call returned nothing; otherwise reports the reply's
        // response code.
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
