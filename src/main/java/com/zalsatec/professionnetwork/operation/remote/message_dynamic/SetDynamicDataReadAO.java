/*
 * Marks one dynamic item as read on the server and reports the outcome, mirroring
 * SetNoticeDataReadAO but for DynamicInfo. The item from the constructor goes unchanged to
 * setDynamicDataRead in exec. post passes the listener the reply's code with the full JSON, or 0
 * and null if no reply was returned. Nothing in the item is changed locally.
 */
package com.zalsatec.professionnetwork.operation.remote.message_dynamic;

import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class SetDynamicDataReadAO extends AbstractAsyncOperation {
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    OnSetDynamicDataReadListener mListener;
    private DynamicInfo mDynamic;

    public interface OnSetDynamicDataReadListener {
        void onSetDynamicDataReadResult(int responseCode, JSONObject result);
    }

    public SetDynamicDataReadAO(DynamicInfo dynamic, OnSetDynamicDataReadListener listener) {
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
        this.mDynamic = dynamic;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.setDynamicDataRead(mDynamic);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            // The listener receives the full reply, so any field beyond the code must be read by
            // the listener.
            if (mResult != null) {
                mListener.onSetDynamicDataReadResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onSetDynamicDataReadResult(0, null);
            }
        }
    }

}
