/*
 * Requests one document's delivery data by handing a FileEntity to the server's delivery-get call,
 * then passes the reply's code and the reply itself to a listener. exec stores the reply in
 * mResult, and post reads it afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote.link.private60;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 获取私有文档
 */

public class DeliveryGetAO extends AbstractAsyncOperation {

    /**
     * Set only by exec. It is still null when post runs if the server call returned null.
     */
    private JSONObject mResult;
    private IBoxNetServer mBoxNetServer;
    private FileEntity mFile;
    OnDeliveryGetListener mListener;

    public DeliveryGetAO(FileEntity file, OnDeliveryGetListener listener) {
        mFile = file;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getDeliveryGet(mFile);
    }

    @Override
    protected void post() throws Exception {
        // With a null listener the reply is fetched but discarded.
        if (mListener == null)
            return;
        if (null != mResult) {
            mListener.OnDeliveryGetResult(
                    mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            // A null reply is reported as code 0 with null JSON.
            mListener.OnDeliveryGetResult(0, null);
        }
    }

    public interface OnDeliveryGetListener {
        void OnDeliveryGetResult(int code, JSONObject json);
    }
}
