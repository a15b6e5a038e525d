/*
 * Requests information for a URL from the server, with an offset, a with-child flag and a
 * password, and reports the response to a listener. Both constructors route through init, which
 * also creates the server client. exec passes the four stored values to getUrlInfo. post forwards
 * the response code and JSON, or 0 and null when nothing was returned.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * getUrlInfo
 */
public class GetUrlInfoAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    OnGetUrlInfoListener mListener;
    private String mRequestUrl;
    private int mOffset;
    /**
     * The true initializer is always overwritten by init, since both constructors call it.
     */
    private boolean mWithChild = true;
    private String mPassword;
    private JSONObject mResult;
    public GetUrlInfoAO(String requestUrl, int offset, OnGetUrlInfoListener listener) {
        // Short form: sets with-child to true and passes an empty password string.
        init(requestUrl, offset, true, "", listener);
    }
    public GetUrlInfoAO(String requestUrl, int offset, boolean withChild, String password,
                        OnGetUrlInfoListener listener) {
        init(requestUrl, offset, withChild, password, listener);
    }
    /**
     * init is public, so calling it again before exec replaces every parameter and the listener
     * and creates a new server client.
     */
    public void init(String requestUrl, int offset, boolean withChild, String password,
                     OnGetUrlInfoListener listener) {
        mBoxNetServer = new BoxNetServer();
        this.mRequestUrl = requestUrl;
        this.mOffset = offset;
        this.mWithChild = withChild;
        this.mPassword = password;
        this.mListener = listener;
    }
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }


    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getUrlInfo(mRequestUrl, mOffset, mWithChild, mPassword);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            mListener.onGetUrlInfoResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onGetUrlInfoResult(0, null);
        }
    }

    public interface OnGetUrlInfoListener {
        void onGetUrlInfoResult(int errorCode, JSONObject json);
    }
}
