/*
 * Calls getSecurityOpen on the server for the account id and uid given to the constructor and
 * reports the response to a listener. exec keeps the JSON it returns. post forwards the response
 * code with that JSON, or 0 and null when exec stored no response. Without a listener post does
 * nothing.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 审核外发
 */
public class GetSecurityOpenAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    GetSecurityOpenListener mListener;
    private String accountId;
    private String uid;

    /**
     * Written by exec and read by post, so post sees a result only after exec has run; until then
     * it reports code 0.
     */
    private JSONObject mResult;

    public GetSecurityOpenAO(String mAccountId,String mUid,GetSecurityOpenListener listener) {
        this.accountId = mAccountId;
        this.uid = mUid;
        mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }


    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getSecurityOpen(accountId,uid);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.GetSecurityOpenResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.GetSecurityOpenResult(0, null);
            }
        }
    }

    public interface GetSecurityOpenListener {
        void GetSecurityOpenResult(int errorCode, JSONObject result);
    }
}
