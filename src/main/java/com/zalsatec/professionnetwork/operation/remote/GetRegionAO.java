/*
 * Fetches region data from the server and hands it to a listener. exec stores the JSON from
 * getRegion. post forwards its response code and the JSON, or code 0 and null when nothing came
 * back, and returns early when there is no listener.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetRegionAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private OnGetRegionResultListener mListener;
    private JSONObject mJson;

    public GetRegionAO(OnGetRegionResultListener listener) {
        mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }


    @Override
    protected void exec() throws Exception {
        mJson = mBoxNetServer.getRegion();
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mJson != null) {
            // The code is read with optInt, so a response lacking the code field also reports 0,
            // the same value used for no response; only the non-null JSON tells the two apart.
            mListener.onGetRegionResult(mJson.optInt(RequestParser.RESPONSE_CODE), mJson);
        } else {
            mListener.onGetRegionResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER ;
    }


    public interface OnGetRegionResultListener {
        void onGetRegionResult(int errorCode, JSONObject json);
    }
}
