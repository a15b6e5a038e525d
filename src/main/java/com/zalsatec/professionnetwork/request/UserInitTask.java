/*
 * Fetches user initialization info from the remote API for a UserInitCallback. exec stores the
 * JSON reply in userInfo and post reads it, so post relies on exec having run; the callback gets
 * the reply's code and the reply, or 0 and null.
 */
package com.zalsatec.professionnetwork.request;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class UserInitTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    private UserInitCallback callback;
    private JSONObject userInfo;

    public UserInitTask(UserInitCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        userInfo = api.getUserInitInfo();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (userInfo != null) {
                // optInt gives 0 when the code key is missing or not numeric, so only the null
                // body tells "no reply" apart from a reply without a code.
                callback.onResult(userInfo.optInt(HttpApi.responseCodeKey), userInfo);
            } else {
                callback.onResult(0, null);
            }
        }
    }

    public interface UserInitCallback {
        void onResult(int statusCode, JSONObject result);
    }
}
