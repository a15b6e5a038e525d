/*
 * Registers a device id and name for the current user with the remote API and reports the JSON
 * reply to a listener. The user id is not a constructor argument: exec reads it from shared state
 * at call time. post then reports the reply's code and body.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class RegisterDeviceTask extends AbstractAsyncOperation {

    private RemoteApi api;
    ResultListener listener;
    private JSONObject result;
    private String deviceId, deviceName;

    public RegisterDeviceTask(String deviceId, String deviceName, ResultListener listener) {

        this.api = new RemoteApiImpl();
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // ContextBase.userId is read when exec runs, not when the task is built, so a user change
        // in between is reflected in the request.
        result = api.registerDevice(deviceId, ContextBase.userId, deviceName);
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
