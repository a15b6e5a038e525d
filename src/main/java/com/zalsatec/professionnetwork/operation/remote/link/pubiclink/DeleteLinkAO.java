/*
 * Deletes a link identified by a string code through the server's delete-link call and reports the
 * outcome to a listener. The code is stored at construction and sent by exec. post reads the reply
 * that exec saved.
 */
package com.zalsatec.professionnetwork.operation.remote.link.pubiclink;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 删除链接
 */

public class DeleteLinkAO extends AbstractAsyncOperation {

    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    /**
     * Forwarded unchanged to the server call; this class does no checking of its own on it.
     */
    private String mCode;
    OnDeleteLinkListener mListener;

    public DeleteLinkAO(String code, OnDeleteLinkListener listener) {
        mBoxNetServer = new BoxNetServer();
        mCode = code;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.onDeleteLink(mCode);
    }

    @Override
    protected void post() throws Exception {
        // Without a listener the delete still happens in exec; only the report is skipped.
        if (mListener == null)
            return;
        if (null != mResult) {
            mListener.onDeleteLinkResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onDeleteLinkResult(0, null);
        }
    }

    public interface OnDeleteLinkListener {
        void onDeleteLinkResult(int code, JSONObject json);
    }
}
