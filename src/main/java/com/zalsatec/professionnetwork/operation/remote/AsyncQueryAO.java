/*
 * Queries the server for the state of an asynchronous task by its id and reports the answer to a
 * listener. exec calls asyncQuery with the task id and stores the JSON. post then calls the
 * listener with the response code and JSON, or with 0 and null when exec stored nothing.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class AsyncQueryAO extends AbstractAsyncOperation {

    /**
     * Declared with the concrete BoxNetServer type rather than IBoxNetServer, unlike the sibling
     * operations.
     */
    private BoxNetServer mBoxNetServer = new BoxNetServer();
    private String mTaskId;
    private OnAsyncQueryResult mListener;
    private JSONObject mJson;

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface OnAsyncQueryResult {

        void onAsyncQueryResult(int code, JSONObject object);
    }

    public AsyncQueryAO(String taskId, OnAsyncQueryResult listener) {
        mTaskId = taskId;
        mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        mJson = mBoxNetServer.asyncQuery(mTaskId);

    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mJson != null) {
            // Unlike the optInt used elsewhere, getInt throws JSONException when the code is
            // missing or not numeric. Such a reply ends post with an exception and no callback.
            int code = mJson.getInt(RequestParser.RESPONSE_CODE);
            mListener.onAsyncQueryResult(code, mJson);

        } else {
            mListener.onAsyncQueryResult(0, null);
        }
    }
}
