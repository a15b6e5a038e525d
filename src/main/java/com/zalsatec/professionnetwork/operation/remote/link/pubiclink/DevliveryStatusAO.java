/*
 * Retrieves the delivery status of a node id from the server and returns the JSON reply to a
 * listener. The id is stored when the operation is constructed and exec makes the call. post reads
 * the saved reply.
 */
package com.zalsatec.professionnetwork.operation.remote.link.pubiclink;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 获取外链的状态
 */

public class DevliveryStatusAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private long mNeid;
    OnDevliveryStatusListener mListener;


    public DevliveryStatusAO(long neid,OnDevliveryStatusListener listener){
        mBoxNetServer = new BoxNetServer();
        mNeid = neid;
        mListener = listener;
    }
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // Overwrites mResult with whatever the server call returns, including null.
        mResult = mBoxNetServer.getDeliveryStatus(mNeid);
    }
    @Override
    protected void post() throws Exception {
        if(mListener == null)
            return;
        if(null != mResult){
            // A reply lacking a numeric code field is still passed on, with code 0 from optInt.
            mListener.OnDevliveryStatusResult(mResult.optInt(RequestParser.RESPONSE_CODE),mResult);
        }else{
            mListener.OnDevliveryStatusResult(0,null);
        }
    }

    public interface OnDevliveryStatusListener{
        void OnDevliveryStatusResult(int code,JSONObject json);
    }
}
