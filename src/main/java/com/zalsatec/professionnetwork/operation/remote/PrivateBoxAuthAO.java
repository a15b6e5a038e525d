/*
 * Authenticates against a private box. exec encrypts the password with the RSA public key held in
 * ParamsBase and sends it with the slug and times id. post then reports the response code and
 * reply to an optional OnAuthListener, or 0 and null when there was no reply.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.util.RsaUtils;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.professionnetwork.operation.remote.login.publicmain.OnAuthListener;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PrivateBoxAuthAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    OnAuthListener mListener;
    private JSONObject mResult;
    private String mSlug = "";
    /**
     * Holds the password exactly as given; only its encrypted form is passed to the server call,
     * and only in exec.
     */
    private String mPassword = "";
    private String mTimesId = "";

    public PrivateBoxAuthAO(String slug, String password, String timesId, OnAuthListener l) {
        this.mSlug = slug;
        this.mPassword = password;
        this.mTimesId = timesId;
        mBoxNetServer = new BoxNetServer();
        this.mListener = l;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        // The key is read when exec runs, so the value in ParamsBase at that moment is used; if
        // encryption throws, the exception leaves exec before any request is sent.
        String rsa = ParamsBase.getInstance().getRsaKeyString();
        String mRsaPwd = RsaUtils.encryptByPublicKey(mPassword, rsa);
        mResult = mBoxNetServer.boxAuthPrivate(mSlug, mRsaPwd, mTimesId);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                mListener.OnAuthResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.OnAuthResult(0, null);
            }
        }
    }
}
