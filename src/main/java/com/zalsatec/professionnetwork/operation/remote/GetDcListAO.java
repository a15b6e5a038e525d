/*
 * Fetches the data center list from BoxNetServer and hands the response code and JSON to a
 * listener. exec stores the reply in jsonResult. post reads it back, reporting code 0 with null
 * when the call produced nothing, and does nothing when no listener was given.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetDcListAO extends AbstractAsyncOperation {
    private JSONObject jsonResult;
    private IBoxNetServer mBoxNetServer;
    OnGetDcListListener mListener;

    public GetDcListAO(OnGetDcListListener listener) {
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.getDcList();
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        } else {
            if (jsonResult != null) {
                // optInt returns 0 when the code key is absent, the same value that is sent for a
                // null reply.
                int responseCode = jsonResult.optInt(RequestParser.RESPONSE_CODE);
                mListener.OnGetDcListResult(responseCode, jsonResult);
            } else {
                mListener.OnGetDcListResult(0, null);
            }

        }
    }

    public interface OnGetDcListListener {
        void OnGetDcListResult(int code, JSONObject object);
    }
}
