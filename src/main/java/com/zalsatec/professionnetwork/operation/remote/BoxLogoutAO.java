/*
 * Calls BoxNetServer.boxLogout for the box identified by a slug and informs a listener of the
 * result. The slug and listener are set in the constructor, and exec issues the call and stores
 * the JSON reply. post reports the reply's response code with the JSON, or 0 and null when exec
 * stored none.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class BoxLogoutAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    /**
     * Passed to boxLogout unchanged, with no check here for null or empty.
     */
    private String mSlug;
    private JSONObject mResult;
    BoxLogutListener mListener;

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface BoxLogutListener {

        void boxLogoutResult(int code, JSONObject json);
    }

    public BoxLogoutAO(String slug,BoxLogutListener listener){
        mSlug = slug;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }


    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.boxLogout(mSlug);

    }


    /**
     * Nothing happens without a listener. A code of 0 comes either from a missing reply or from
     * optInt on a reply that lacks a numeric code.
     */
    @Override
    protected void post() throws Exception {
        if(mListener != null){
            if(mResult!=null){
                mListener.boxLogoutResult(mResult.optInt(RequestParser.RESPONSE_CODE),mResult);
            }else{
                mListener.boxLogoutResult(0,null);
            }
        }

    }
}
