/*
 * Wraps one server call for exchange content as an asynchronous operation. The constructor
 * captures the parameter map and a listener. exec passes the map to a new BoxNetServer and keeps
 * the JSON reply in mResult, and post reports that reply to the listener. post reads only what
 * exec stored, so it must come after exec for a reply to be seen.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.Map;

import org.json.JSONObject;

public class ExchangeContentAO extends AbstractAsyncOperation {
    private Map<String, Object> mParams;
    private IBoxNetServer mBoxNetServer;
    /**
     * Null until exec assigns it; stays null if exec never runs, throws, or gets null back from
     * the server call.
     */
    private JSONObject mResult;

    public interface onGetExchangeContentListener {
        void onGetExchangeContent(int statusCode, JSONObject result);
    }

    private onGetExchangeContentListener mListener;

    public ExchangeContentAO(Map<String, Object> params, onGetExchangeContentListener listener) {
        mParams = params;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = this.mBoxNetServer.getExchangeContent(mParams);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            // optInt yields 0 when the response-code key is absent or not numeric, so a status of
            // 0 can also mean a reply with no code.
            mListener.onGetExchangeContent(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onGetExchangeContent(0, null);
        }
    }
}
