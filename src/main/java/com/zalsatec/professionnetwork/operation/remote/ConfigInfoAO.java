/*
 * Requests configuration info from the server by type, id and name through
 * BoxNetServer.getConfigInfo and reports the reply to a listener. The constructor captures all
 * three strings and the listener, and exec sends the strings in that order and keeps the JSON.
 * post hands the listener the response code and JSON, or 0 and null when no reply was kept.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class ConfigInfoAO extends AbstractAsyncOperation {
    OnGetConfigInfoListener mListener;
    private IBoxNetServer mBoxNetServer;
    private JSONObject mResult;
    private String mConfig_type;
    private String mConfig_id;
    private String mName;

    /**
     * The strings are stored without checks, so null or empty values reach getConfigInfo
     * unchanged.
     */
    public ConfigInfoAO(String config_type, String config_id, String name, OnGetConfigInfoListener listener) {
        mConfig_type = config_type;
        mConfig_id = config_id;
        mName = name;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface OnGetConfigInfoListener {
        void OnGetConfigInfoResult(int code, JSONObject json);
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getConfigInfo(mConfig_type, mConfig_id, mName);
    }

    /**
     * Does nothing when no listener is set. A reply lacking a numeric code is reported as code 0,
     * the same as a missing reply.
     */
    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.OnGetConfigInfoResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.OnGetConfigInfoResult(0, null);
            }

        }
    }
}
