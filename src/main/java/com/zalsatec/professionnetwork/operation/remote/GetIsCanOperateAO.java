/*
 * Sends a list of files together with mNsid to the server's isCanDelete check and hands the
 * response code and JSON to a listener. exec stores the reply in mResult, and post reads it
 * afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class GetIsCanOperateAO extends AbstractAsyncOperation {
    private List<FileEntity> mList;
    private String mNsid;
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    GetCanOperateListener mListener;

    public GetIsCanOperateAO(List<FileEntity> list, String nsid, GetCanOperateListener listener) {
        mList = list;
        mNsid = nsid;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    public interface GetCanOperateListener {
        void GetCanOperateResult(int resCode, JSONObject json);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The whole list goes out in one request; the operation itself does no per-file work.
        mResult = mBoxNetServer.isCanDelete(mList, mNsid);
    }

    @Override
    protected void post() throws Exception {
        // Without braces, the else pairs with the inner if, so a null listener skips both
        // callbacks.
        if (mListener != null)
            if (mResult != null) {
                // optInt returns 0 when the code is missing, the same value the null branch
                // reports.
                mListener.GetCanOperateResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.GetCanOperateResult(0, null);
            }
    }
}
