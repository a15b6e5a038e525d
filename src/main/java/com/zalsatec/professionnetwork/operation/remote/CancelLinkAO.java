/*
 * Asks the server through BoxNetServer.onCancelLink to cancel links for a list of files and
 * reports the reply to a listener. The list is stored at construction and sent whole in one exec
 * call. post then gives the listener the response code and JSON, or 0 and null when exec left no
 * reply.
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

public class CancelLinkAO extends AbstractAsyncOperation {
    OnCancelLinkListener mListener;

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;
    /**
     * The caller's list itself is kept, not a copy, so changes to it before exec runs alter what
     * is sent.
     */
    private List<FileEntity> mList;

    public CancelLinkAO(List<FileEntity> entity, OnCancelLinkListener listener) {
        mList = entity;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.onCancelLink(mList);
    }

    /**
     * Returns early when no listener is set. A reply with no numeric code is reported with code 0
     * by optInt.
     */
    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            mListener.onCancelLinkResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onCancelLinkResult(0, null);
        }
    }

    public interface OnCancelLinkListener {
        void onCancelLinkResult(int code, JSONObject json);
    }
}
