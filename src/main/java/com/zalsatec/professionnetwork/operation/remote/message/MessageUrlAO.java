/*
 * Sends a request for the given URL through the server API and passes the reply on to a listener.
 * exec only stores what messageUrl returns. post, which relies on exec having run, forwards the
 * reply's code along with the whole JSON object.
 */
package com.zalsatec.professionnetwork.operation.remote.message;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class MessageUrlAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private String mUrl;
    private IBoxNetServer mBoxNetServer;
    private OnMessageUrlListener mListener;

    public interface OnMessageUrlListener {
        void onMessageUrlResult(int responseCode, JSONObject result);
    }

    public MessageUrlAO(String url, OnMessageUrlListener listener){
        this.mUrl = url;
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.messageUrl(mUrl);
    }

    @Override
    protected void post() throws Exception {
        // With no listener set, the reply is still fetched but nobody is told of it.
        if (mListener != null) {
            if (mResult != null) {
                mListener.onMessageUrlResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                // Code 0 stands for no reply at all. Note that a reply lacking the code field also
                // reads as 0 above.
                mListener.onMessageUrlResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
