/*
 * Fetches one page of a recent image list from the remote server and passes the JSON reply to a
 * listener. The id, offset and limit are fixed at construction. exec requests that page through
 * IBoxNetServer.getRecentImageList into mResult, and post turns the stored reply into a status
 * code plus the raw JSON.
 */
package com.zalsatec.professionnetwork.operation.remote.recentlist;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

final public class RecentImageListAO extends AbstractAsyncOperation {

    final private IBoxNetServer mBoxNetServer = new BoxNetServer();

    private OnRecentImageListListener mListener;
    private long mId;
    /**
     * Offset and limit are forwarded as given, with no range check here. To page through the list,
     * the offset must be advanced per instance, for example offset 20 with limit 20 for the second
     * page.
     */
    private int mOffset;
    private int mLimit;
    private JSONObject mResult;

    public RecentImageListAO(long id, int offset, int limit, OnRecentImageListListener listener) {
        mId = id;
        mOffset = offset;
        mLimit = limit;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getRecentImageList(mId, mOffset, mLimit);

    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onRecentImageListReuslt(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onRecentImageListReuslt(0, null);
            }
        }
    }

    public interface OnRecentImageListListener {
        void onRecentImageListReuslt(int status, JSONObject result);
    }
}
