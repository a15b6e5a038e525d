/*
 * After a QR code has been scanned, sends the session id and code to the box server and passes the
 * JSON reply to a listener. Unlike the confirm operation, no option value is sent. exec stores the
 * reply in mResult and post forwards it, so post must follow exec. A null reply reaches the
 * listener as code 0 with no object.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 扫描二维码成功后向phone报告扫码行为（便于phone更新UI给出提示）
 */
public class QRCodeScanNotifyAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private String mSid;
    private String mCode;
    OnQRCodeScanNotifyListener mListener;
    /**
     * Null until exec sets it; post checks it before reading the response code.
     */
    private JSONObject mResult;

    public QRCodeScanNotifyAO(String sid, String code,
                              OnQRCodeScanNotifyListener listener) {
        mBoxNetServer = new BoxNetServer();
        mSid = sid;
        mCode = code;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // Only the session id and the code are sent to the server.
        mResult = mBoxNetServer.qrcodeScanNotify(mSid, mCode);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            // optInt gives 0 if the reply carries no response code, so a listener should not treat
            // 0 as a valid server answer.
            mListener.onQRCodeScanNotifyResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onQRCodeScanNotifyResult(0, null);
        }
    }

    /**
     * 二维码扫码成功后，PC知会Phone客户端扫码成功了，便于更新UI接口
     */
    public interface OnQRCodeScanNotifyListener {
        void onQRCodeScanNotifyResult(int repsonseCode, JSONObject result);
    }
}
