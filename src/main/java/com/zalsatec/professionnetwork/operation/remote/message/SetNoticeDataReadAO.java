/*
 * Tells the server that one notice has been read and reports the outcome. The NoticeInfo given to
 * the constructor is passed unchanged to setNoticeDataRead in exec. post then gives the listener
 * the reply's code and JSON, or 0 and null when no reply came back. The notice object itself is
 * not modified here, so any local viewed flag has to be changed elsewhere.
 */
package com.zalsatec.professionnetwork.operation.remote.message;

import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class SetNoticeDataReadAO extends AbstractAsyncOperation {
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    /**
     * Package-private, unlike the other fields, so classes in this package can reach it.
     */
    OnSetNoticeDataReadListener mListener;
    private NoticeInfo mNotice;

    public interface OnSetNoticeDataReadListener {
        void onSetNoticeDataReadResult(int responseCode, JSONObject result);
    }

    public SetNoticeDataReadAO(NoticeInfo notice, OnSetNoticeDataReadListener listener) {
        this.mBoxNetServer = new BoxNetServer();
        this.mListener = listener;
        this.mNotice = notice;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.setNoticeDataRead(mNotice);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onSetNoticeDataReadResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onSetNoticeDataReadResult(0, null);
            }
        }
    }

}
