/*
 * Runs an authentication call through BoxNetServer.newboxAuth with a login type, key, password,
 * captcha, uuid and an auto-auth flag. It reports the JSON reply to the shared OnAuthListener.
 * Both constructors delegate to init, so the two creation paths set the same fields. exec stores
 * the reply in mResult, and post forwards it to the listener.
 */
package com.zalsatec.professionnetwork.operation.remote.login.publicmain;

import android.util.Log;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class NewBoxAuthAO extends AbstractAsyncOperation {
    private int mLoginType;
    private String mLoginkey;
    private String mPassword;
    private String mCaptcha;
    private String mUUid;
    private boolean mIsAutoAuth = false;
    private IBoxNetServer mBoxNetServer;
    OnAuthListener mListener;
    private JSONObject mResult;

    /**
     * Leaves auto-auth off by passing false to init, matching the field's default.
     */
    public NewBoxAuthAO(int loginType, String loginKey, String password, String captcha, String uuid, OnAuthListener listener) {
        init(loginType, loginKey, password, captcha, uuid, false, listener);
    }

    public NewBoxAuthAO(int loginType, String loginKey, String password, String captcha, String uuid, boolean isAutoAuth, OnAuthListener listener) {
        init(loginType, loginKey, password, captcha, uuid, isAutoAuth, listener);
    }

    /**
     * Single place that assigns every field and builds the BoxNetServer, so a new field only needs
     * adding here. Logs at error level each time.
     */
    private void init(int loginType, String loginKey, String password, String captcha, String uuid, boolean isAutoAuth, OnAuthListener listener) {
        Log.e("LOGIN", "New Box Auth");
        mLoginType = loginType;
        mLoginkey = loginKey;
        mPassword = password;
        mCaptcha = captcha;
        mUUid = uuid;
        mIsAutoAuth = isAutoAuth;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // Passes the six stored values in constructor order. mIsAutoAuth is false unless the
        // second constructor set it.
        mResult = mBoxNetServer.newboxAuth(mLoginType,mLoginkey,mPassword,mCaptcha, mUUid, mIsAutoAuth);
    }

    /**
     * Same outcome as the other operations, written as nested checks. A null listener skips
     * reporting. A null reply gives (0, null). Otherwise the code is read with optInt, which
     * defaults to 0.
     */
    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                int rspCode = mResult.optInt(RequestParser.RESPONSE_CODE);
                mListener.OnAuthResult(rspCode, mResult);
            } else {
                mListener.OnAuthResult(0, null);
            }
        }
    }
}
