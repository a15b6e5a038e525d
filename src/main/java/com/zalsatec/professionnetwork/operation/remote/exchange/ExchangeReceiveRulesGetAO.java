/*
 * Retrieves exchange receive rules for the filters in a parameter map and delivers the server's
 * JSON reply to a listener. The map goes unchanged from the constructor to
 * BoxNetServer.getExchangeReceiveRules in exec, whose reply is kept in mResult until post reads it
 * and calls the listener.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.Map;

import org.json.JSONObject;

public class ExchangeReceiveRulesGetAO extends AbstractAsyncOperation {
    private Map<String, Object> mParams;
    /**
     * Set once in the constructor and never replaced, so it cannot be swapped for another
     * IBoxNetServer afterwards.
     */
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    public interface OnGetReceiveRulesListener {
        void onGetReceiveRules(int statusCode, JSONObject result);
    }

    private OnGetReceiveRulesListener mListener;

    public ExchangeReceiveRulesGetAO(Map<String, Object> params, OnGetReceiveRulesListener listener) {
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
        mResult = this.mBoxNetServer.getExchangeReceiveRules(mParams);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            // The listener gets the code read from the reply together with the full reply, so it
            // can inspect other entries too.
            mListener.onGetReceiveRules(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onGetReceiveRules(0, null);
        }
    }
}
