/*
 * Fetches the detail of one exchange item, picked by an int type and a serial number, through a
 * BoxNetServer and hands the JSON reply to a listener. The constructor stores the arguments, and
 * exec makes the call and keeps the reply in mResult. post reads that field, so it must follow
 * exec to report anything but the empty case.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ExchangeDetailGetAO extends AbstractAsyncOperation {

    /**
     * Receives the reply's status code and the whole reply, or 0 and null when exec stored
     * nothing.
     */
    public interface OnGetExchangeDetailListener {
        void onGetExchangeTasks(int statusCode, JSONObject result);
    }

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private ExchangeDetailGetAO.OnGetExchangeDetailListener mListener;
    private int mType;
    private String mSerialNumber;

    public ExchangeDetailGetAO(int type, String serialNumber, ExchangeDetailGetAO.OnGetExchangeDetailListener listener) {
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
        mType = type;
        mSerialNumber = serialNumber;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.exchangeDetail(mType, mSerialNumber);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            // The code is taken with optInt, so a reply that lacks the response-code entry is also
            // reported as 0.
            mListener.onGetExchangeTasks(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onGetExchangeTasks(0, null);
        }
    }
}
