/*
 * Asks the server to clear the dynamic list and reports only a response code to a listener. exec
 * keeps the JSON reply from onCleanDynamicList. post reduces that reply to its code and discards
 * the rest of the body, with 0 standing for no reply.
 */
package com.zalsatec.professionnetwork.operation.remote.message_dynamic;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class CleanDynamicListAO extends AbstractAsyncOperation {

    OnCleanDynamicListListener mListener;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;

    public interface OnCleanDynamicListListener {
        void onCleanDynamicListResult(int respCode);
    }

    public CleanDynamicListAO(OnCleanDynamicListListener listener) {
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.onCleanDynamicList();
    }

    @Override
    protected void post() throws Exception {
        // Without a listener, the clear request has still been sent by exec; only the report is
        // skipped.
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            mListener.onCleanDynamicListResult(mResult.optInt(RequestParser.RESPONSE_CODE));

        } else {
            mListener.onCleanDynamicListResult(0);
        }
    }
}
