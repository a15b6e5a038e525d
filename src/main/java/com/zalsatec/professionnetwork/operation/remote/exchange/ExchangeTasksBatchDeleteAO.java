/*
 * Deletes several exchange tasks in one server request, taking what to delete from a parameter
 * map, and passes the outcome to a listener. The constructor stores the map and listener and
 * creates a BoxNetServer. exec sends the map through batchDeleteExchangeTasks and keeps the JSON
 * reply, which post converts into a status code for the callback.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.Map;

import org.json.JSONObject;

public class ExchangeTasksBatchDeleteAO extends AbstractAsyncOperation {
    private Map<String, Object> mParams;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    public interface OnBatchDeleteExchangeTasksListener {
        void onBatchDeleteExchangeTasks(int statusCode, JSONObject result);
    }

    private OnBatchDeleteExchangeTasksListener mListener;

    public ExchangeTasksBatchDeleteAO(Map<String, Object> params, OnBatchDeleteExchangeTasksListener listener) {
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
        mResult = this.mBoxNetServer.batchDeleteExchangeTasks(mParams);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        // Example: a reply whose response-code entry is 200 gives statusCode 200, while a reply
        // without that entry gives 0, as does no reply at all.
        if (mResult != null) {
            mListener.onBatchDeleteExchangeTasks(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onBatchDeleteExchangeTasks(0, null);
        }
    }
}
