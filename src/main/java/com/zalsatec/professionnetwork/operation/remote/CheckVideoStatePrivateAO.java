/*
 * Follows the same flow as CheckVideoStateAO but calls BoxNetServer.checkVideoStatePrivate. The
 * file is captured at construction, and exec runs the check and keeps the JSON reply. post reports
 * the reply's response code and body to the listener, or 0 and null when no reply was kept.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class CheckVideoStatePrivateAO extends AbstractAsyncOperation {
    OnCheckVideoStateListener mListener;

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;
    private FileEntity mFile;


    public CheckVideoStatePrivateAO(FileEntity file, OnCheckVideoStateListener listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // This call is the only step that differs from CheckVideoStateAO, and everything around it
        // behaves the same.
        mResult = mBoxNetServer.checkVideoStatePrivate(mFile);
    }

    /**
     * Makes no callback without a listener. A missing or non-numeric code becomes 0 through
     * optInt.
     */
    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            mListener.onCheckVideoStateResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mListener.onCheckVideoStateResult(0, null);
        }
    }

    /**
     * This is a separate nested type from CheckVideoStateAO.OnCheckVideoStateListener despite the
     * same name and method. A class implementing one cannot be passed where the other is expected.
     */
    public interface OnCheckVideoStateListener {
        void onCheckVideoStateResult(int code, JSONObject json);
    }
}
