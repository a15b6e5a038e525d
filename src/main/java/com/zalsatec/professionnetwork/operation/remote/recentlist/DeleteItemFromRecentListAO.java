/*
 * Asks the remote server to remove a set of recent-list entries by id and reports the JSON reply
 * to a listener. exec passes the id array to IBoxNetServer.deleteItemFromRecentList and keeps the
 * reply in mResult, which post then reads to build the callback.
 */
package com.zalsatec.professionnetwork.operation.remote.recentlist;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

final public class DeleteItemFromRecentListAO extends AbstractAsyncOperation {

    final private IBoxNetServer mBoxNetServer = new BoxNetServer();

    private OnDeleteItemFromRecentListListener mListener;
    /**
     * The array is held by reference, so changes the caller makes to it before exec runs reach the
     * request.
     */
    private long[] mIds;
    private JSONObject mResult;

    public DeleteItemFromRecentListAO(long[] ids, OnDeleteItemFromRecentListListener listener) {
        mIds = ids;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.deleteItemFromRecentList(mIds);

    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            // A null mResult is reported as status 0 with a null result.
            if (mResult != null) {
                mListener.onDeleteItemFromRecentListReuslt(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onDeleteItemFromRecentListReuslt(0, null);
            }
        }
    }

    public interface OnDeleteItemFromRecentListListener {
        void onDeleteItemFromRecentListReuslt(int status, JSONObject result);
    }
}
