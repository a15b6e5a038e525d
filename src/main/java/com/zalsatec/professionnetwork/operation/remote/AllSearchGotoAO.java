/*
 * Sends a single url to BoxNetServer.allsearchGoto and reports the JSON answer to a listener. The
 * url is fixed at construction, and exec performs the request and keeps the reply in mResult. post
 * turns that reply into a response code plus body, or 0 plus null when no reply was kept.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class AllSearchGotoAO extends AbstractAsyncOperation {
    OnAllSearchSourceGotoListener mListener;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;
    /**
     * Passed to the server unchanged, with no check here for null or empty.
     */
    private String mUrl;

    public AllSearchGotoAO(String url,OnAllSearchSourceGotoListener listener) {
        mListener = listener;
        mUrl = url;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.allsearchGoto(mUrl);
    }

    /**
     * Silent when no listener is set. Otherwise it makes exactly one callback per call, with code
     * 0 when the reply lacks a numeric code.
     */
    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.OnAllSearchGotoResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.OnAllSearchGotoResult(0, null);
            }
        }
    }

    public interface OnAllSearchSourceGotoListener {
        void OnAllSearchGotoResult(int code, JSONObject json);
    }
}
