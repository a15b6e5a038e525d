/*
 * Submits a password change with a token, the old password and the new password. post reports the
 * response code and reply to an optional listener, or 0 and null when there was no reply.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PasswordModifyAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer;
    private OnPasswordModifyResultListener mListener;
    /**
     * java.lang.String is the same type as the String in the constructor; passwordModify receives
     * the three values in the order token, old, new.
     */
    private java.lang.String mToken;
    private java.lang.String mOldPassword;
    private java.lang.String mNewPassword;

    private JSONObject mResult;

    public PasswordModifyAO(String token, String oldPassword, String newPassword, OnPasswordModifyResultListener listener) {
        this.mListener = listener;
        this.mBoxNetServer = new BoxNetServer();
        this.mToken = token;
        this.mOldPassword = oldPassword;
        this.mNewPassword = newPassword;
    }

    @Override
    protected void exec() throws Exception {
        // If the server call throws, the exception leaves exec without setting mResult.
        mResult = mBoxNetServer.passwordModify(mToken, mOldPassword, mNewPassword);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                // optInt gives 0 when the code key is missing, so a caller checking for 0 cannot
                // tell a reply without a code from no reply.
                mListener.onPasswordModifyResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onPasswordModifyResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    public interface OnPasswordModifyResultListener {
        void onPasswordModifyResult(int ret, JSONObject obj);
    }
}
