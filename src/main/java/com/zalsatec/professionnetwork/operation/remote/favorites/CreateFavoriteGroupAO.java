/*
 * Asks the remote server to create a favorite group with the given name, as an asynchronous
 * operation with user priority. exec makes the server call and stores the JSON reply in mResult.
 * post reads that field and reports it to the listener, so post depends on exec having run first.
 */
package com.zalsatec.professionnetwork.operation.remote.favorites;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class CreateFavoriteGroupAO extends AbstractAsyncOperation {

    public static final int PAGE_SIZE = 50;

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    /**
     * Stays null if exec never ran or threw before the server returned. In that case post reports
     * code 0 and a null object.
     */
    private JSONObject mResult;
    private OnCreateFavoriteGroupListener mListener;

    private String mGroupName;

    public interface OnCreateFavoriteGroupListener {
        void OnCreateGroupResult(int result, JSONObject object);
    }

    public CreateFavoriteGroupAO(String groupName, OnCreateFavoriteGroupListener listener) {
        mGroupName = groupName;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    protected void exec() throws Exception {
        mResult = mBoxNetServer.createFavoriteGroup(mGroupName);
    }

    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            // optInt gives 0 when the response-code key is missing or not numeric. A listener that
            // gets 0 must check whether the object is null to tell a bad reply from no reply.
            int responseCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.OnCreateGroupResult(responseCode, mResult);
        } else {
            mListener.OnCreateGroupResult(0, null);
        }
    }
}
