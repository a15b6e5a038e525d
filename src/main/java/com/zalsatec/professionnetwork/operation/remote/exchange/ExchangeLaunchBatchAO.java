/*
 * Sends a batch launch request described by a caller-built parameter map and passes the server's
 * JSON reply to a listener. exec hands the map to BoxNetServer.exchangeLaunchBatch and stores the
 * answer. post then reads that stored answer, so calling post before exec reports status 0 with a
 * null result.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.Map;

import org.json.JSONObject;

public class ExchangeLaunchBatchAO extends AbstractAsyncOperation {
    /**
     * Held by reference, not copied, so changes the caller makes to this map before exec runs
     * reach the request.
     */
    private Map<String, Object> mParams;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    public interface OnExchangeLaunchBatchListener {
        void onExchangeLaunchBatch(int statusCode, JSONObject result);
    }

    private OnExchangeLaunchBatchListener mListener;

    public ExchangeLaunchBatchAO(Map<String, Object> params, OnExchangeLaunchBatchListener listener) {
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
        mResult = this.mBoxNetServer.exchangeLaunchBatch(mParams);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            mListener.onExchangeLaunchBatch(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onExchangeLaunchBatch(0, null);
        }
    }
}
