/*
 * Sends a list of Favorite entries to the server for deletion from the private collection, at user
 * priority. exec stores the JSON reply in mResult. post turns it into a response code and calls
 * the listener once, or not at all if no listener was given.
 */
package com.zalsatec.professionnetwork.operation.remote.favorites;

import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class DeletePrivateCollectionAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;
    /**
     * Package-private rather than private, so other classes in this package can read or replace
     * the listener before post runs.
     */
    DeleteOnlineCollectionListener mListener;
    /**
     * Holds the caller's list reference, not a copy. Changes the caller makes before exec runs are
     * sent to the server.
     */
    private List<Favorite> mFavorites;

    public interface DeleteOnlineCollectionListener {
        void deleteOnlineCollectionResult(int result, JSONObject object);
    }

    public DeletePrivateCollectionAO(List<Favorite> favorites, DeleteOnlineCollectionListener listener) {
        mListener = listener;
        mFavorites = favorites;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.deletePrivateCollectionFile(mFavorites);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            int responseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.deleteOnlineCollectionResult(responseCode, mResult);
        } else {
            // Reached when exec did not set a reply, for example because the server call threw.
            mListener.deleteOnlineCollectionResult(0, null);
        }
    }
}
