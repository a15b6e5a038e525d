/*
 * Requests the privilege list with the fixed arguments 0 and 200 and passes the JSON reply to a
 * listener. The listener is the only caller input. exec fetches the list, and post reports the
 * code and body, or 0 and null when nothing came back.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class PrivilegeListTask extends AbstractAsyncOperation {
    private RemoteApi api;
    ResultListener listener;
    private JSONObject result;


    public PrivilegeListTask(ResultListener resultListener) {
        this.api = new RemoteApiImpl();
        this.listener = resultListener;
    }

    @Override
    protected void exec() throws Exception {
        // Both arguments are constants, so changing them affects every caller of this task.
        result = api.getPrivilegeList(0, 200);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }

}
