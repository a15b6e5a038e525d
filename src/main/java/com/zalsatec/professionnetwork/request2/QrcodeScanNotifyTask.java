/*
 * Tells the remote side that a QR code was scanned from a given device and returns the JSON reply
 * to a listener. exec makes the call with the stored code and device id. post reports the reply's
 * code and body, or 0 and null if the reply is null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class QrcodeScanNotifyTask extends AbstractAsyncOperation {

    private RemoteApi api;
    ResultListener listener;
    private String qrcode, deviceId;
    private JSONObject result;

    public QrcodeScanNotifyTask(String qrcode, String fromDeviceId, ResultListener l) {

        this.api = new RemoteApiImpl();
        this.qrcode = qrcode;
        // The constructor's fromDeviceId is stored as deviceId and sent as the second argument.
        this.deviceId = fromDeviceId;
        this.listener = l;
    }

    @Override
    protected void exec() throws Exception {
        result = api.qrcodeScanNotify(qrcode, deviceId);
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
