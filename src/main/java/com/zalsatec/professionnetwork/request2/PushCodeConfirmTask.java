/*
 * Confirms a push code for a device and scan id with one remote call and hands the JSON reply to a
 * listener. exec sends the three strings as given. post reports the reply's code and body, or 0
 * and null if the reply is null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class PushCodeConfirmTask extends AbstractAsyncOperation {

    private RemoteApi api;
    ResultListener listener;
    /**
     * The field named code holds the pushed code string; it is separate from the int status code
     * the listener receives.
     */
    private String code, deviceId, scanId;
    private JSONObject result;

    public PushCodeConfirmTask(String code, String deviceId, String scanId, ResultListener resultListener) {

        api = new RemoteApiImpl();
        this.code = code;
        this.deviceId = deviceId;
        this.scanId = scanId;
        this.listener = resultListener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.pushCodeConfirm(code, deviceId, scanId);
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
