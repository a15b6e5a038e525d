/*
 * Deletes the favorite group with the given id on the remote server at user priority. exec puts
 * the server's JSON reply in mResult. post then passes the reply's response code and the reply
 * itself to the listener.
 */
package com.zalsatec.professionnetwork.operation.remote.favorites;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class DeleteFavoriteGroupAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;
    private OnDeleteFavoriteGroupListener mListener;
    /**
     * Set only by the constructor and passed unchanged to deleteFavoriteGroup, so it must already
     * hold the server-side id of the group.
     */
    private long mId;

    public interface OnDeleteFavoriteGroupListener {
        void OnDeleteFavoriteGroupResult(int result, JSONObject object);
    }

    public DeleteFavoriteGroupAO(long id, OnDeleteFavoriteGroupListener listener) {
        mListener = listener;
        mId = id;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    protected void exec() throws Exception {
        mResult = mBoxNetServer.deleteFavoriteGroup(mId);
    }

    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            int responseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.OnDeleteFavoriteGroupResult(responseCode, mResult);
        } else {
            // A missing reply is reported as code 0 with a null object. A reply without a numeric
            // code also gives 0, but with a non-null object.
            mListener.OnDeleteFavoriteGroupResult(0, null);
        }
    }
}
