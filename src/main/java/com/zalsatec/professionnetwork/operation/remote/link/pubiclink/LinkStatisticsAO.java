/*
 * Requests link statistics for a bind id string from the server and hands the JSON reply to a
 * listener. The id is captured at construction, and exec queries and stores the reply. post then
 * reports it.
 */
package com.zalsatec.professionnetwork.operation.remote.link.pubiclink;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 获取链接统计信息
 */

public class LinkStatisticsAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    OnLinkStatisticsListener mListener;
    /**
     * Set together with the listener in the constructor; only exec reads it.
     */
    private String mBindId;

    public LinkStatisticsAO(String bindId, OnLinkStatisticsListener listener) {
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
        mBindId = bindId;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getLinkStatistics(mBindId);
    }

    @Override
    protected void post() throws Exception {
        // The request in exec is made even when the listener is null.
        if (mListener == null)
            return;
        if (null != mResult) {
            mListener.OnLinkStatisticsResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // Reported as code 0 with null JSON when exec stored no reply.
            mListener.OnLinkStatisticsResult(0, null);
        }
    }

    public interface OnLinkStatisticsListener {
        void OnLinkStatisticsResult(int code, JSONObject json);
    }
}
