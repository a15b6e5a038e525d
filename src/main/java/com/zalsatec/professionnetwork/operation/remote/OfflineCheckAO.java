/*
 * Asks the server for an offline check for the current device and session, then in post reports
 * the response code and reply to an optional listener, or 0 and null when there was no reply.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class OfflineCheckAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    private JSONObject jsonResult;
    OnOfflineCheckListener mListener;

    public OfflineCheckAO(OnOfflineCheckListener l) {
        mBoxNetServer = new BoxNetServer();
        this.mListener = l;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The Android id and session id are read from ParamsBase when exec runs, not when the
        // operation is built, so a session that changed in between is the one sent.
        jsonResult = mBoxNetServer.offlineCheck(ParamsBase.getInstance().getAndroidId(), ParamsBase.getInstance().getSessionId());
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            mListener.OfflineCheckResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.OfflineCheckResult(0, null);
        }
    }

    public interface OnOfflineCheckListener {
        void OfflineCheckResult(int ret, JSONObject obj);
    }
}
