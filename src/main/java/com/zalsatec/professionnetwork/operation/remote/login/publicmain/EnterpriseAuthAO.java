/*
 * Authenticates a username and password through BoxNetServer.enterpriseAuth and reports the JSON
 * reply to the shared OnAuthListener. The constructor stores the credentials. exec writes the
 * reply into jsonResult, and post reads it back for the listener.
 */
package com.zalsatec.professionnetwork.operation.remote.login.publicmain;

import android.util.Log;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class EnterpriseAuthAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    OnAuthListener mListener;
    private String mUserName;
    private String mPassword;
    private JSONObject jsonResult;
    public EnterpriseAuthAO(String userName, String password, OnAuthListener listener) {
        // Logs at error level on every construction, before any field is set.
        Log.e("LOGIN", "Enterprise Auth");
        mUserName = userName;
        mPassword = password;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.enterpriseAuth(mUserName, mPassword);
    }

    /**
     * Without a listener the reply is dropped. A null jsonResult becomes (0, null). Otherwise the
     * code is read with optInt, which is 0 if absent.
     */
    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if(jsonResult != null){
            int statusCode = jsonResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.OnAuthResult(statusCode, jsonResult);
        }else{
            mListener.OnAuthResult(0, null);
        }

    }
}
