/*
 * Fetches the user's initial information from BoxNetServer in exec() and reports the response code
 * and the JSON to the listener in post().
 */
package com.zalsatec.professionnetwork.operation;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetUserInitInfoAO extends AbstractAsyncOperation {

    public static interface OnGetUserInitInfoListener {
        public void onGetUserInitInfoResult(int responseCode, JSONObject userInitInfo);
    }

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private OnGetUserInitInfoListener mListener;

    public GetUserInitInfoAO(OnGetUserInitInfoListener listener) {
        super();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        // USER priority makes the engine prefer this item over lower-ranked ones when queued items
        // outnumber idle workers.
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getUserInitInfo();
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                // optInt gives 0 when the response-code key is missing.
                mListener.onGetUserInitInfoResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                // A missing result reports code 0 with null data, the same code a reply without a
                // code key yields.
                mListener.onGetUserInitInfoResult(0, null);
            }
        }
    }
}
