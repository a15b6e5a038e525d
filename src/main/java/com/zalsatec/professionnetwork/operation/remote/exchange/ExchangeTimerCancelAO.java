/*
 * Cancels an exchange timer identified by three strings, sendId, neid and nsid, and reports the
 * server's JSON answer to a listener. The constructor only stores these values and the listener.
 * exec passes them in that order to BoxNetServer.exchangeTimerCancel and keeps the reply, and post
 * reads that reply to build the callback's status code.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ExchangeTimerCancelAO extends AbstractAsyncOperation {
    /**
     * These three identifiers are fixed at construction with no setter, so a different target
     * needs a new instance.
     */
    private String mSendId;
    private String mNeid;
    private String mNsid;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    public interface OnExchangeTimerCancelListener {
        void onExchangeTimerCancelResult(int statusCode, JSONObject result);
    }

    private OnExchangeTimerCancelListener mListener;

    public ExchangeTimerCancelAO(String sendId, String neid, String nsid, OnExchangeTimerCancelListener listener) {
        mSendId = sendId;
        mNeid = neid;
        mNsid = nsid;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.exchangeTimerCancel(mSendId, mNeid, mNsid);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            mListener.onExchangeTimerCancelResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // A missing reply still reaches the listener, as status 0 with a null result, so the
            // callback must handle null.
            mListener.onExchangeTimerCancelResult(0, null);
        }
    }
}
