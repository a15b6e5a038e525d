/*
 * Calls getSpace on the server and passes the response code and JSON to a listener. exec fills
 * jsonResult and post forwards it, sending 0 and null if no response was stored.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 获取云盘使用信息
 */
public  class GetSpaceAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private JSONObject jsonResult;
    OnGetSpaceListener mListener;

    public GetSpaceAO(OnGetSpaceListener listener){
        mBoxNetServer=new BoxNetServer();
        this.mListener=listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }



    @Override
    protected void exec() throws Exception {
        jsonResult=mBoxNetServer.getSpace();
    }

    @Override
    protected void post() throws Exception {
        // A null listener skips delivery entirely, and the fetched result is discarded.
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            // optInt yields 0 when the code field is absent, which matches the code used for no
            // response.
            mListener.OnGetSpaceResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.OnGetSpaceResult(0, null);
        }
    }
    public  interface  OnGetSpaceListener{
        void OnGetSpaceResult(int errorcode, JSONObject json);
    }
}
