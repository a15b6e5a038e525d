/*
 * Uploads a JSON array of behavior features through BoxNetServer.collectBehavior and reports the
 * server's answer to a listener. The array and listener are given at construction, and exec sends
 * the array and keeps the reply in jsonResult. post passes on the reply's response code and body,
 * or 0 and null when there was no reply.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorCollectAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    /**
     * The caller's array reference is kept as is, so any edits made to it before exec runs are
     * part of what gets sent.
     */
    private JSONArray mFeatureInfo;
    private JSONObject jsonResult;
    BehaviorCollectListener mListener;

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface BehaviorCollectListener{
        void behaviorCollectResult(int code, JSONObject json);

    }

    public BehaviorCollectAO(JSONArray featureInfo,BehaviorCollectListener listener){
        mFeatureInfo = featureInfo;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }



    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.collectBehavior(mFeatureInfo);

    }

    /**
     * With no listener the reply is discarded. optInt maps a missing or non-numeric code to 0, the
     * same code used when no reply exists.
     */
    @Override
    protected void post() throws Exception {
        if(mListener == null){
            return;
        }

        if(jsonResult != null){
            int code = jsonResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.behaviorCollectResult(code, jsonResult);

        }else{
            mListener.behaviorCollectResult(0, null);
        }

    }
}
