/*
 * Sets an exchange timer for the item named by sendId, neid and nsid and passes the server's JSON
 * answer to a listener. The constructor stores the inputs, and exec calls
 * BoxNetServer.exchangeTimerSet with them and saves the reply. post turns the saved reply into a
 * status code and invokes the callback, so it relies on exec having run.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ExchangeTimerSetAO extends AbstractAsyncOperation {
    private String mSendId;
    private String mNeid;
    private String mNsid;
    private IBoxNetServer mBoxNetServer;
    /**
     * Stays null until exec returns a value; post treats null as status 0.
     */
    private JSONObject mResult;

    public interface OnExchangeTimerSetListener {
        void onExchangeTimerSetResult(int statusCode, JSONObject result);
    }

    private OnExchangeTimerSetListener mListener;

    public ExchangeTimerSetAO(String sendId, String neid, String nsid, OnExchangeTimerSetListener listener) {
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
        mResult = mBoxNetServer.exchangeTimerSet(mSendId, mNeid, mNsid);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            // The status comes from the reply's response-code entry via optInt, so a reply lacking
            // it is also reported as 0.
            mListener.onExchangeTimerSetResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onExchangeTimerSetResult(0, null);
        }
    }
}
