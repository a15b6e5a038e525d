/*
 * Asks the remote server to remove one entry, identified by mNeid, from the favorites at user
 * priority. exec stores the JSON reply in mResult. post gives the listener the reply's response
 * code and the object, or 0 and null when there is no reply.
 */
package com.zalsatec.professionnetwork.operation.remote.favorites;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class RemoveFromFavoritesAO extends AbstractAsyncOperation {

    public static final int PAGE_SIZE = 50;

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;
    private OnRemoveFromFavoritesListener mListener;

    /**
     * Set once in the constructor and passed unchanged to removeFromFavorites. Nothing here checks
     * whether it is zero or negative.
     */
    private long mNeid;

    public interface OnRemoveFromFavoritesListener {
        void OnRemoveFromFavoritesResult(int result, JSONObject object);
    }


    public RemoveFromFavoritesAO(long neid, OnRemoveFromFavoritesListener listener) {
        mNeid = neid;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    protected void exec() throws Exception {
        mResult = mBoxNetServer.removeFromFavorites(mNeid);
   }

    protected void post() throws Exception {
        // With no listener, the server call in exec still happens, but its result is dropped.
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            // optInt yields 0 for a missing or non-numeric code, the same value used when mResult
            // is null.
            int responseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.OnRemoveFromFavoritesResult(responseCode, mResult);
        } else {
            mListener.OnRemoveFromFavoritesResult(0, null);
        }
    }
}
