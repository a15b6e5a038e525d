/*
 * Calls getWpsUrl on the server with the neid and uid given to the constructor and reports the
 * response to a listener. exec stores the JSON. post forwards its response code with the JSON, or
 * 0 and null when no response was stored. Nothing is delivered without a listener.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

//获取wps的url
public class GetWpsUrllAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    GetWpsUrlListener mListener;
    /**
     * Kept as a long and sent to getWpsUrl exactly as given.
     */
    private long neid;
    private String mUid;
    private JSONObject mResult;
    public GetWpsUrllAO(long neid,String uid,GetWpsUrlListener listener) {
        this.neid = neid;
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
        mResult = mBoxNetServer.getWpsUrl(neid,mUid);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.GetWpsUrlResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.GetWpsUrlResult(0, null);
            }
        }
    }

    public interface GetWpsUrlListener {
        void GetWpsUrlResult(int errorCode, JSONObject result);
    }
}
