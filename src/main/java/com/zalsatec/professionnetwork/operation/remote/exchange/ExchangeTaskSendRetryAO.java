/*
 * Asks the server to resend an exchange task described by a parameter map and tells a listener how
 * it went. exec forwards the map to BoxNetServer.retrySendExchangeTask and saves the JSON reply.
 * post reports the reply's response code and the reply, or 0 and null when no reply was saved.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.Map;

import org.json.JSONObject;

public class ExchangeTaskSendRetryAO extends AbstractAsyncOperation {
    private Map<String, Object> mParams;
    private IBoxNetServer mBoxNetServer;
    /**
     * Written by exec and read by post; exec must run first for post to see a reply.
     */
    private JSONObject mResult;

    public interface OnRetrySendExchangeTaskListener {
        void onRetrySendExchangeTask(int statusCode, JSONObject result);
    }

    private OnRetrySendExchangeTaskListener mListener;

    public ExchangeTaskSendRetryAO(Map<String, Object> params, OnRetrySendExchangeTaskListener listener) {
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
        mResult = this.mBoxNetServer.retrySendExchangeTask(mParams);
    }

    @Override
    protected void post() throws Exception {
        // A null listener makes post a no-op, so the retry result goes unreported.
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            mListener.onRetrySendExchangeTask(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onRetrySendExchangeTask(0, null);
        }
    }
}
