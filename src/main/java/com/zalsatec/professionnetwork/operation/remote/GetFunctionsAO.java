/*
 * Calls getFunctions on the server with no arguments and passes the response code and JSON to a
 * listener. exec stores the reply in mResult, and post reads it afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetFunctionsAO extends AbstractAsyncOperation {
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    OnGetFunctionsListener mListener;

    public GetFunctionsAO(OnGetFunctionsListener listener) {
        mListener = listener;
    }

    public interface OnGetFunctionsListener {
        void OnGetFunctionsResult(int resCode, JSONObject json);
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getFunctions();
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (mResult != null) {
            // optInt falls back to 0 if the response has no code key, matching the value used for
            // a null response.
            mListener.OnGetFunctionsResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // Reached when getFunctions returned null or exec never ran.
            mListener.OnGetFunctionsResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
