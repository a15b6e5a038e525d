/*
 * Looks up an enterprise login address for a given enterprise code through BoxNetServer and hands
 * the reply to a listener. exec stores the JSON in jsonResult. post reads it and passes on the
 * response code with the object, or code 0 with null when the call returned nothing.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetEntLoginAddrAO extends AbstractAsyncOperation {
    private JSONObject jsonResult;
    private IBoxNetServer mBoxNetServer;
    OnGetEntLoginAddrListener mListener;
    private String mEntCode;

    public GetEntLoginAddrAO(String entCode, OnGetEntLoginAddrListener listener) {
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
        // The code is passed to getEntLoginAddr unchanged; a null or empty code is not checked
        // here.
        mEntCode = entCode;
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.getEntLoginAddr(mEntCode);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        } else {
            if (jsonResult != null) {
                // optInt yields 0 for a missing or non-numeric code, so 0 reaches the listener
                // both in that case and for a null reply.
                int responseCode = jsonResult.optInt(RequestParser.RESPONSE_CODE);
                mListener.OnGetEntLoginAddrResult(responseCode, jsonResult);
            } else {
                mListener.OnGetEntLoginAddrResult(0, null);
            }

        }
    }

    public interface OnGetEntLoginAddrListener {
        void OnGetEntLoginAddrResult(int code, JSONObject object);
    }
}
