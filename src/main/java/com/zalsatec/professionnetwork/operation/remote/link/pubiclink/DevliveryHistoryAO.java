/*
 * Fetches delivery history for a node id using offset, limit and type values, and hands the JSON
 * reply to a listener. exec issues the request and saves the reply, and post then reports it.
 */
package com.zalsatec.professionnetwork.operation.remote.link.pubiclink;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 获取外链的历史记录
 */

public class DevliveryHistoryAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private long mNeid;
    /**
     * The paging values are set only here and have no setters, so other values need a new
     * operation.
     */
    private int mOffset;
    private int mLimit;
    private int mType;
    OnDevliveryHistoryListener mListener;

    public DevliveryHistoryAO(long neid, int offset, int limit, int type,
            OnDevliveryHistoryListener listener) {
        mBoxNetServer = new BoxNetServer();
        mNeid = neid;
        mOffset = offset;
        mLimit = limit;
        mType = type;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // Argument order matters: neid, offset, limit, type.
        mResult = mBoxNetServer.getDeliveryHistory(mNeid, mOffset, mLimit,
                mType);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (null != mResult) {
            mListener.OnDevliveryHistoryResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // A null reply gives code 0 and null JSON.
            mListener.OnDevliveryHistoryResult(0, null);
        }
    }

    public interface OnDevliveryHistoryListener {
        void OnDevliveryHistoryResult(int code, JSONObject json);
    }
}
