/*
 * Calls getVideoState on the server with the request URL given to the constructor and reports the
 * response to a listener. exec stores the JSON. post forwards the response code with the JSON, or
 * 0 and null when no response was stored. A null listener makes post return early.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * GetVideoStateAO
 */
public class GetVideoStateAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    OnGetVideoStateListener mListener;
    private JSONObject mResult;
    /**
     * Passed to getVideoState unchanged; no check is made on it here.
     */
    private String mRequestUrl;
    public GetVideoStateAO(String requestUrl, OnGetVideoStateListener listener) {
        mBoxNetServer = new BoxNetServer();
        this.mRequestUrl = requestUrl;
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }


    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getVideoState(mRequestUrl);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            // Listeners receive the whole JSON and must read any state fields from it themselves.
            mListener.onGetVideoStateResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onGetVideoStateResult(0, null);
        }
    }

    public interface OnGetVideoStateListener {
        void onGetVideoStateResult(int errorCode, JSONObject json);
    }
}
