/*
 * Requests one page of the online collection list from the remote server at user priority. The
 * page is chosen by an offset and a page size, plus an optional favorite id. exec stores the JSON
 * reply in mResult, and post reports its response code and the object to the listener.
 */
package com.zalsatec.professionnetwork.operation.remote.favorites;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetOnlineCollectionListAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;

    private int mOffset;
    private int mPageSize;
    /**
     * Left at Java's default of 0 by the constructor without a favoriteId. That 0 is still sent to
     * the server in exec.
     */
    private int mFavoriteId;
    GetOnlineCollectionListListener mListener;

    public interface GetOnlineCollectionListListener {
        void getOnlineCollectionListResult(int result, JSONObject object);
    }

    public GetOnlineCollectionListAO(int offset, int pageSize,
                                     GetOnlineCollectionListListener listener) {
        // No bounds are checked here. The offset and page size go to the server exactly as given.
        mOffset = offset;
        mPageSize = pageSize;
        mListener = listener;
    }

    public GetOnlineCollectionListAO(int offset, int pageSize, int favoriteId,
                                     GetOnlineCollectionListListener listener) {
        mOffset = offset;
        mPageSize = pageSize;
        mListener = listener;
        mFavoriteId = favoriteId;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // All three values are forwarded as stored. For example, offset 100 with pageSize 50 and
        // favoriteId 7 asks for the page starting at item 100 of group 7.
        mResult = mBoxNetServer.getOnlineCollectionList(mOffset, mPageSize, mFavoriteId);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            int responseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.getOnlineCollectionListResult(responseCode, mResult);
        } else {
            // A missing reply still produces a callback, with code 0 and a null object.
            mListener.getOnlineCollectionListResult(0, null);
        }
    }
}
