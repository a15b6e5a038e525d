/*
 * Calls getIsNotApplicatinLicen on the server, which takes no arguments, and reports the result to
 * a listener. exec stores the JSON. post, which relies on exec having run, forwards the response
 * code with the JSON, or 0 and null when no response was stored.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 查询应用模块授权信息
 */
public class IsNotAplicationModuleGetAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    IsNotApplicationGetListener mListener;
    private JSONObject jsonResult;

    public IsNotAplicationModuleGetAO(IsNotApplicationGetListener listener) {
        mBoxNetServer = new BoxNetServer();
        this.mListener=listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.getIsNotApplicatinLicen();
    }

    @Override
    protected void post() throws Exception {
        // Returning early with no listener means the fetched result is discarded.
        if (mListener == null) {
            return;
        }
        // Both the code and the full JSON are passed, so callers parse the body themselves.
        if (jsonResult != null) {
            mListener.IsNotApplicationGetResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            mListener.IsNotApplicationGetResult(0, null);
        }
    }

    public interface IsNotApplicationGetListener {
        void IsNotApplicationGetResult(int errorCode, JSONObject json);
    }
}
