/*
 * Loads the recent list from the remote server and reports it to a listener. It takes no request
 * parameters: exec stores the reply of IBoxNetServer.getRecentList in mResult, and post forwards
 * the response code read from it along with the whole JSON object.
 */
package com.zalsatec.professionnetwork.operation.remote.recentlist;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

final public class RecentListAO extends AbstractAsyncOperation {

    final private IBoxNetServer mBoxNetServer = new BoxNetServer();

    private OnRecentListListener mListener;
    private JSONObject mResult;

    public RecentListAO(OnRecentListListener listener) {
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getRecentList();

    }

    @Override
    protected void post() throws Exception {
        // Status is 0 both when no reply was stored and when the reply lacks a numeric response
        // code.
        if (mListener != null) {
            if (mResult != null) {
                mListener.onRecentListReuslt(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onRecentListReuslt(0, null);
            }
        }
    }

    public interface OnRecentListListener {
        void onRecentListReuslt(int status, JSONObject result);
    }
}
