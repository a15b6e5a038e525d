/*
 * Renames the favorite group with the given id on the remote server at user priority. exec sends
 * the id and the new name and stores the JSON reply in mResult. post then passes the response code
 * and the reply to the listener.
 */
package com.zalsatec.professionnetwork.operation.remote.favorites;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class UpdateFavoriteGroupAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;
    private OnUpdateFavoriteGroupListener mListener;
    private long mId;
    /**
     * Passed to updateFavoriteGroup exactly as given. A null or empty name is not rejected here.
     */
    private String mName;

    public interface OnUpdateFavoriteGroupListener {
        void OnUpdateFavoriteGroupResult(int result, JSONObject object);
    }


    public UpdateFavoriteGroupAO(long id, String name, OnUpdateFavoriteGroupListener listener) {
        mListener = listener;
        mId = id;
        mName = name;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    protected void exec() throws Exception {
        // If this call throws, mResult keeps its earlier value, which is null for a fresh
        // instance.
        mResult = mBoxNetServer.updateFavoriteGroup(mId, mName);
   }

    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            int responseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.OnUpdateFavoriteGroupResult(responseCode, mResult);
        } else {
            // Reports 0 with a null object when no reply was stored. Listeners must check the
            // object as well as the code.
            mListener.OnUpdateFavoriteGroupResult(0, null);
        }
    }

}
