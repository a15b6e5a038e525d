/*
 * Fetches red-point data from the server and passes both the response code and the full JSON reply
 * to a listener. exec stores the reply in mResult, and post reads it afterwards. When the reply is
 * null, post calls the listener with code 0 and a null object, so listeners must check the object
 * for null.
 */
package com.zalsatec.professionnetwork.operation.remote.message_private;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetRedPointAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    OnGetRedPointListener mListener;
    private JSONObject mResult;

    public interface OnGetRedPointListener {
        void onGetRedPointResult(int code, JSONObject result);
    }

    public GetRedPointAO(OnGetRedPointListener listener) {
        this.mListener = listener;
    }

    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    protected void exec() throws Exception {
        this.mResult = this.mBoxNetServer.onGetRedPoint();
    }

    protected void post() throws Exception {
        if (this.mListener != null) {
            if (this.mResult != null) {
                // The whole reply is passed on so the listener can read fields beyond the response
                // code.
                this.mListener.onGetRedPointResult(this.mResult.optInt(RequestParser.RESPONSE_CODE), this.mResult);
            } else {
                this.mListener.onGetRedPointResult(0, null);
            }
        }
    }
}
