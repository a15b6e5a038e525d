/*
 * Calls isThirdApprove on the server for an account id and uid and reports the outcome to a
 * listener. Both ids come from the constructor. exec stores the JSON response, and post forwards
 * its response code and the JSON, or 0 and null when no response was stored.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

//是否是三权分立
public class GetThirdApprevolAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    GetThirdApprevolListener mListener;
    private String mAccountId;
    private String mUid;
    private JSONObject mResult;
    public GetThirdApprevolAO(String accountId,String uid,GetThirdApprevolListener listener) {
        this.mAccountId = accountId;
        this.mUid = uid;
        mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }


    @Override
    protected void exec() throws Exception {
        // Any exception from the server call propagates out of exec, which is declared to throw
        // Exception; in that case mResult stays null.
        mResult = mBoxNetServer.isThirdApprove(mAccountId, mUid);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.GetThirdApprevolResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.GetThirdApprevolResult(0, null);
            }
        }
    }

    public interface GetThirdApprevolListener {
        void GetThirdApprevolResult(int errorCode, JSONObject result);
    }
}
