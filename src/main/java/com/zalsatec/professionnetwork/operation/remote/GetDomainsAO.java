/*
 * Requests the domain list through BoxNetServer.onGetDomains and reports the reply to a listener.
 * exec saves the JSON in mResult. post forwards its response code and the object, or 0 and null
 * when nothing came back.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetDomainsAO extends AbstractAsyncOperation{
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    OnGetDomainsListener mListener;
    public GetDomainsAO(OnGetDomainsListener list){
        mBoxNetServer = new BoxNetServer();
        mListener = list;
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
         mResult = mBoxNetServer.onGetDomains();
    }

    @Override
    protected void post() throws Exception {
        if(mListener == null){
            return;
        }else{
            if(mResult != null){
                // optInt gives 0 when the code is absent, the same value used below for a null
                // reply.
                mListener.onGetDomainsResult(mResult.optInt(RequestParser.RESPONSE_CODE),mResult);
            }else{
                mListener.onGetDomainsResult(0,null);
            }
        }
    }
    public interface OnGetDomainsListener{
        void onGetDomainsResult(int code,JSONObject result);
    }
}
