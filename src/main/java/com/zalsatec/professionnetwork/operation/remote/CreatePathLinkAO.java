/*
 * Asks BoxNetServer to create a link between a folder and a file, then hands the server's response
 * code and JSON to a listener. exec stores the reply in mResult and post reads it; a null reply
 * becomes code 0 with a null object.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class CreatePathLinkAO extends AbstractAsyncOperation {
    private long mNsid;
    private long mNeid;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    CreatePathLinkListener mListener;
    public CreatePathLinkAO(long folderId, long fileId,CreatePathLinkListener listener){
        // folderId goes into mNeid and fileId into mNsid, and creatLink receives them in that
        // order, neid first.
        mNeid = folderId;
        mNsid = fileId;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }
    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.creatLink(mNeid,mNsid);
    }

    @Override
    protected void post() throws Exception {
        if(mListener == null){
            return;
        }else{
            if(mResult != null){
                // optInt yields 0 when the code key is absent, so a missing code looks the same to
                // the listener as a null reply.
                int responseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
                mListener.CreatePathLinkResult(responseCode,mResult);
            }else{
                mListener.CreatePathLinkResult(0,null);
            }

        }
    }
    public interface CreatePathLinkListener {
        void CreatePathLinkResult(int responseCode, JSONObject result);
    }
}
