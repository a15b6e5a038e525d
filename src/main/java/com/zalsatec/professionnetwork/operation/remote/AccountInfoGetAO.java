/*
 * Fetches account information through BoxNetServer.getAccountInfo and passes it back to a
 * listener. exec stores the reply in mResult, and post depends on that field. post calls the
 * listener with the reply's response code and the JSON, or with 0 and null when exec left no
 * reply.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class AccountInfoGetAO extends AbstractAsyncOperation {

    OnGetAccountInfoListener mListener;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;

    public AccountInfoGetAO(OnGetAccountInfoListener listener) {
        mListener = listener;
    }

    @Override public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override protected void exec() throws Exception {
        mResult = mBoxNetServer.getAccountInfo();

    }

    /**
     * The listener is optional, and with none set the result is dropped. A reply without a numeric
     * response code still reaches the listener, with code 0 from optInt.
     */
    @Override protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.OnGetAccountInfoResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.OnGetAccountInfoResult(0, null);
            }
        }
    }

    /**
     * json is null exactly when exec stored no reply.
     */
    public interface OnGetAccountInfoListener {
        void OnGetAccountInfoResult(int code, JSONObject json);
    }
}
