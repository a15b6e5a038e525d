/*
 * Fetches the forced notice from the server in exec, then in post passes the response code and
 * reply to an optional listener, or 0 and null when the server call returned nothing.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 公告
 */
public class NoticeForceGetAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    private JSONObject jsonResult;
    OnNoticeForceGetListener mListener;

    public NoticeForceGetAO(OnNoticeForceGetListener listener) {
        mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.getForceNotice();
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (jsonResult != null) {
            // optInt yields 0 when the reply has no code, so by code alone such a reply looks the
            // same to the listener as the null case below.
            mListener.OnNoticeForceGetResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.OnNoticeForceGetResult(0, null);
        }
    }

    public interface OnNoticeForceGetListener {
        void OnNoticeForceGetResult(int ret, JSONObject obj);
    }
}
