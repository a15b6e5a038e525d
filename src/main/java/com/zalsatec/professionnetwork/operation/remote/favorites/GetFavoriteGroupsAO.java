/*
 * Fetches the list of favorite groups from the remote server at user priority. It takes no request
 * arguments. exec stores the JSON reply in mResult, and post hands the reply's response code and
 * the full object to the listener.
 */
package com.zalsatec.professionnetwork.operation.remote.favorites;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetFavoriteGroupsAO extends AbstractAsyncOperation {

    public static final int PAGE_SIZE = 50;

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;
    private OnGetFavoriteGroupListener mListener;

    public interface OnGetFavoriteGroupListener {
        void OnRetrievedResult(int result, JSONObject json);
    }

    public GetFavoriteGroupsAO(OnGetFavoriteGroupListener listener) {
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    protected void exec() throws Exception {
        mResult = mBoxNetServer.getFavoriteGroupList();
    }

    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            // optInt returns 0 when the key is absent or not numeric, so a non-null reply can
            // still produce code 0.
            int responseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.OnRetrievedResult(responseCode, mResult);
        } else {
            // Called with 0 and null when no reply was stored, so listeners must handle a null
            // object.
            mListener.OnRetrievedResult(0, null);
        }
    }
}
