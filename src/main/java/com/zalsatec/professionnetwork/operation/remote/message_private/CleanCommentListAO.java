/*
 * Asks the server to clear the comment list and hands the outcome to a listener as a single code.
 * exec stores the server's JSON reply in mResult, and post reads the response code from it, so
 * post depends on exec having run first. A null reply is reported as code 0.
 */
package com.zalsatec.professionnetwork.operation.remote.message_private;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class CleanCommentListAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    OnCleanCommentListListener mListener;
    private JSONObject mResult;

    public interface OnCleanCommentListListener {
        void onCleanCommentListResult(int code);
    }

    public CleanCommentListAO(OnCleanCommentListListener listener) {
        this.mListener = listener;
    }

    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    protected void exec() throws Exception {
        this.mResult = this.mBoxNetServer.onCleanCommentList();
    }

    protected void post() throws Exception {
        if (this.mListener != null) {
            if (this.mResult != null) {
                // optInt yields 0 when the reply lacks the response-code key, so a reply without
                // that key looks the same to the listener as no reply at all.
                this.mListener.onCleanCommentListResult(this.mResult.optInt(RequestParser.RESPONSE_CODE));
            } else {
                this.mListener.onCleanCommentListResult(0);
            }
        }
    }
}
