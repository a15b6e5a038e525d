/*
 * Deletes items by passing a list of strings to the server's delivery-delete call, then reports
 * the JSON reply through a callback. The constructor only stores inputs. exec fills mResult and
 * post reads it, so post relies on exec having run first.
 */
package com.zalsatec.professionnetwork.operation.remote.link.private60;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 删除私有文档列表
 */

public class DeliveryDeleteAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private List<String> mList;
    OnDelivertDeleteListener mListener;

    public DeliveryDeleteAO(List<String> list,
            OnDelivertDeleteListener listener) {
        mBoxNetServer = new BoxNetServer();
        // The caller's list is kept by reference and is read only when exec runs.
        mList = list;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.onDelivertDelete(mList);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (null != mResult) {
            // optInt yields 0 when the code field is absent or not numeric, so code 0 can arrive
            // with a non-null reply.
            mListener.onDelivertDeleteResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onDelivertDeleteResult(0, null);
        }
    }

    public interface OnDelivertDeleteListener {
        void onDelivertDeleteResult(int code, JSONObject json);
    }
}
