/*
 * Confirms a scanned QR code for a device and scan id and reports the remote JSON reply to a
 * listener. It has the same shape as the push-code task: inputs are stored at construction, one
 * call is made in exec, and post delivers the reply, with 0 and null standing for no reply.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class QrcodeConfirmTask extends AbstractAsyncOperation {

    private RemoteApi api;
    ResultListener listener;
    /**
     * All three strings are forwarded unchecked, so a null qrcode is sent to the API as it is.
     */
    private String qrcode, deviceId, scanId;
    private JSONObject result;

    public QrcodeConfirmTask(String qrcode, String deviceId, String scanId, ResultListener resultListener) {

        api = new RemoteApiImpl();
        this.qrcode = qrcode;
        this.deviceId = deviceId;
        this.scanId = scanId;
        this.listener = resultListener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.qrcodeConfirm(qrcode, deviceId, scanId);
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
