/*
 * Runs the accountGetsess request on a BoxNetServer and reports the outcome to a listener. exec
 * stores the server's JSON reply in jsonResult, and post reads that field, so it has meaning only
 * after exec has run. post hands the listener the reply's response code together with the reply,
 * or 0 with null when no reply was stored.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class AccountGetsessAO extends AbstractAsyncOperation {

    /**
     * Each instance creates its own server client, so operations share no connection state through
     * this field.
     */
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject jsonResult;
    OnAccountGetsessListener mListener;

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface OnAccountGetsessListener {
        void OnAccountGetsessResult(int code, JSONObject json);
    }

    public AccountGetsessAO(OnAccountGetsessListener listener) {
        mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.accountGetsess();
    }


    /**
     * Does nothing without a listener. optInt yields 0 when the code key is missing or not
     * numeric, so a code of 0 can come from either branch.
     */
    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (jsonResult != null) {
            int code = jsonResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.OnAccountGetsessResult(code, jsonResult);

        } else {
            mListener.OnAccountGetsessResult(0, null);
        }
    }
}
