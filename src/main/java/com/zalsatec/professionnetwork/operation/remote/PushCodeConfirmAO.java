/*
 * Confirms a push code with the box server for a session id, together with an option string, and
 * reports the server's JSON reply to a listener. exec stores the reply in mResult and post
 * forwards it, so post depends on exec having run. A null reply becomes code 0 with no result
 * object, the same convention the other operations in this package use.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 履推码confirm
 */
public class PushCodeConfirmAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    private String mSid;
    private String mCode;
    private String mOption;
    OnPushCodeConfirmListener mListener;
    /**
     * Written only by exec and read only by post.
     */
    private JSONObject mResult;

    public PushCodeConfirmAO(String sid, String code, String option, OnPushCodeConfirmListener listener) {
        mBoxNetServer = new BoxNetServer();
        mSid = sid;
        mCode = code;
        mOption = option;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.pushCodeConfirm(mSid, mCode, mOption);
    }

    @Override
    protected void post() throws Exception {
        // Without a listener the reply is dropped, but the server call in exec has already been
        // made.
        if (mListener == null) {
            return;
        }

        if (mResult != null) {
            // Code 0 here means the reply had no response-code field, since optInt falls back to
            // 0.
            mListener.onPushCodeConfirmResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onPushCodeConfirmResult(0, null);
        }
    }

    public interface OnPushCodeConfirmListener {
        void onPushCodeConfirmResult(int code, JSONObject result);
    }
}
