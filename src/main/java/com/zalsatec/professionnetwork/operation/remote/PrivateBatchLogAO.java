/*
 * Logs an action on a private share link. The link's path type becomes a numeric source, which
 * batchLog receives together with the link's delivery code and fixed values. post reports the
 * response code and reply to an optional listener.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PrivateBatchLogAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    OnBatchLogListener mListener;
    private JSONObject jsonResult;
    private PrivateShareLinkInfo mShareLinkInfo;
    /**
     * The same for every instance, and always sent as the action argument of batchLog.
     */
    private final int mAction = 402;

    public PrivateBatchLogAO(OnBatchLogListener l, PrivateShareLinkInfo shareLinkInfo) {
        mBoxNetServer = new BoxNetServer();
        this.mListener = l;
        this.mShareLinkInfo = shareLinkInfo;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // map the link's path type to the source code sent with the log
        int source = 0;
        // Needs mShareLinkInfo non-null, and a switch on a String throws NullPointerException when
        // pathType is null. An unlisted value such as "other" leaves source at 0, while
        // "share_out" gives 3.
        switch (mShareLinkInfo.pathType) {
            case "ent":
                source = 1;
                break;
            case "self":
                source = 2;
                break;
            case "share_out":
                source = 3;
                break;
            case "share_in":
                source = 4;
                break;
            default:
                break;
        }
        // The first argument is the constant 4 on every call.
        jsonResult = mBoxNetServer.batchLog(4, mAction, mShareLinkInfo.deliverycode, source);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        // A null reply gives the listener 0 and null instead.
        if (jsonResult != null) {
            mListener.OnBatchLogResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.OnBatchLogResult(0, null);
        }
    }

    public interface OnBatchLogListener {
        void OnBatchLogResult(int ret, JSONObject obj);
    }
}
