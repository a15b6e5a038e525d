/*
 * Opens a link on the server by its code, then in post passes the response code and reply to an
 * optional listener, or 0 and null when there was no reply.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 永久链接入口
 */
public class OpenPathLinkAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    OpenPathLinkListener mListener;
    private JSONObject mResult;
    /**
     * The constructor always overwrites the empty default, so a null code passed in reaches
     * openLink as null.
     */
    private String code = "";

    public OpenPathLinkAO(String code, OpenPathLinkListener l) {
        this.code = code;
        mBoxNetServer = new BoxNetServer();
        this.mListener = l;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.openLink(code);
    }

    @Override
    protected void post() throws Exception {
        // optInt makes a reply without a code report 0, the same code used when there is no reply
        // at all.
        if (mListener != null) {
            if (mResult != null) {
                mListener.OpenPathLinkResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.OpenPathLinkResult(0, null);
            }
        }
    }

    public interface OpenPathLinkListener {
        void OpenPathLinkResult(int ret, JSONObject obj);
    }
}
