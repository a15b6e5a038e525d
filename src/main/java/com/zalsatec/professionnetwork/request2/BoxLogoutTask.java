/*
 * Sends a logout for one account through the remote API and reports the reply's status code and
 * body to an optional listener. exec fills the result field and post reads it afterwards; a null
 * reply is reported as code 0 with a null body.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class BoxLogoutTask extends AbstractAsyncOperation {

    private RemoteApi api;
    /**
     * Package-private, so other classes in this package may set or clear it before post runs.
     */
    ResultListener listener;
    private JSONObject result;
    private String account;

    public BoxLogoutTask(String account, ResultListener listener) {
        this.account = account;
        this.api = new RemoteApiImpl();
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.boxLogout(account);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener != null) {
            if (result != null) {
                listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                listener.onResult(0, null);
            }
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
