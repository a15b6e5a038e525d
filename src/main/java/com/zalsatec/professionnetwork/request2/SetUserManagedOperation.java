/*
 * Sends an array of file ids to onUserManaged on the server and returns the JSON reply, with its
 * response code, to a SetUserManagedCallback.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class SetUserManagedOperation extends AbstractAsyncOperation {
    SetUserManagedCallback listener;
    /**
     * The caller's array is stored by reference, not copied, so changing it before exec runs
     * changes what is sent.
     */
    private long[] fileIds;
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();

    public SetUserManagedOperation(long[] fileIds, SetUserManagedCallback listener) {
        this.listener = listener;
        this.fileIds = fileIds;
    }

    @Override
    protected void exec() throws Exception {
        result = api.onUserManaged(fileIds);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        if (result != null) {
            // The code falls back to 0 when the key is missing, and a null reply gives 0 with
            // null.
            int code = result.optInt(HttpApi.responseCodeKey);
            listener.onResult(code, result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface SetUserManagedCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
