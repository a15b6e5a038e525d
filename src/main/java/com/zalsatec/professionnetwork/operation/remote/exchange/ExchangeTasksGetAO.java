/*
 * Loads exchange tasks for the query in a parameter map and returns the server's JSON reply
 * through a listener. exec calls BoxNetServer.getExchangeTasks and stores the result. post, which
 * must follow exec, forwards the reply's response code with the reply itself.
 */
package com.zalsatec.professionnetwork.operation.remote.exchange;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.Map;

import org.json.JSONObject;

public class ExchangeTasksGetAO extends AbstractAsyncOperation {
    private Map<String, Object> mParams;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    /**
     * Called at most once per post call, with 0 and null when exec produced no reply.
     */
    public interface OnGetExchangeTasksListener {
        void onGetExchangeTasks(int statusCode, JSONObject result);
    }

    private OnGetExchangeTasksListener mListener;

    public ExchangeTasksGetAO(Map<String, Object> params, OnGetExchangeTasksListener listener) {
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
        // If this call throws, mResult keeps its earlier value, which is null unless exec already
        // succeeded on this instance.
        mResult = this.mBoxNetServer.getExchangeTasks(mParams);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            mListener.onGetExchangeTasks(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onGetExchangeTasks(0, null);
        }
    }
}
