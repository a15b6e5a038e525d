/*
 * Unregisters a device for the current user on the server and hands the reply, with its response
 * code, to an UnregisterDeviceCallback.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class UnregisterDeviceOperation extends AbstractAsyncOperation {
    UnregisterDeviceCallback listener;
    private String deviceId;
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();

    public UnregisterDeviceOperation(String deviceId, UnregisterDeviceCallback listener) {
        this.deviceId = deviceId;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // The user id is read from ContextBase.userId when exec runs, not when the operation is
        // built, so a change between construction and execution affects the request.
        result = api.unRegisterDevice(deviceId, ContextBase.userId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        // A reply with no code key gives 0 with its JSON; a null reply gives 0 with null.
        if (result != null) {
            int code = result.optInt(HttpApi.responseCodeKey);
            listener.onResult(code, result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface UnregisterDeviceCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
