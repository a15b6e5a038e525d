/*
 * Checks a video file's state on the server through BoxNetServer.checkVideoState and delivers the
 * reply to a listener. The file comes in through the constructor, and exec performs the check and
 * saves the JSON in mResult. post reports the response code and JSON, or 0 and null if exec saved
 * nothing.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class CheckVideoStateAO extends AbstractAsyncOperation {
    OnCheckVideoStateListener mListener;

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private JSONObject mResult;
    /**
     * The file entity whose state is checked, stored as given.
     */
    private FileEntity mFile;


    public CheckVideoStateAO(FileEntity file, OnCheckVideoStateListener listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.checkVideoState(mFile);
    }

    /**
     * Skips reporting when no listener is set. optInt gives 0 when the reply holds no numeric
     * code.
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
     * Declared inside this class, so it is a different type from the same-named listener in
     * CheckVideoStatePrivateAO.
     */
    public interface OnCheckVideoStateListener {
        void onCheckVideoStateResult(int code, JSONObject json);
    }
}
