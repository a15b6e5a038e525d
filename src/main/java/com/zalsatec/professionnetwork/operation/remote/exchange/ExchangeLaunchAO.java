/*
 * Sends one launch request for an exchange, built from five strings (sendId, neid, nsid, receiver
 * and approveDesc), and reports the server's JSON answer to a listener. The constructor only
 * stores the values. exec passes them in that order to BoxNetServer.exchangeLaunch and keeps the
 * reply in mResult, and post turns it into a status code plus the reply.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ExchangeLaunchAO extends AbstractAsyncOperation {
    private String mSendId;
    private String mNeid;
    private String mNsid;
    private String mReceiver;
    private String mApproveDesc;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    public interface OnExchangeLaunchListener {
        void onExchangeLaunchResult(int statusCode, JSONObject result);
    }

    private OnExchangeLaunchListener mListener;

    public ExchangeLaunchAO(String sendId, String neid, String nsid, String receiver, String approveDesc, OnExchangeLaunchListener listener) {
        mSendId = sendId;
        mNeid = neid;
        mNsid = nsid;
        mReceiver = receiver;
        mApproveDesc = approveDesc;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.exchangeLaunch(mSendId, mNeid, mNsid, mReceiver, mApproveDesc);
    }

    @Override
    protected void post() throws Exception {
        // With no listener post does nothing, so the reply is discarded, though the request made
        // in exec is not undone.
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            mListener.onExchangeLaunchResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // A null reply is reported as status 0, the same value optInt gives for a reply
            // lacking the response-code key.
            mListener.onExchangeLaunchResult(0, null);
        }
    }
}
