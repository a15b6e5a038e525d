/*
 * Sends a check key, captcha text and operation type to the server through BoxNetServer and passes
 * the JSON reply to a listener. The constructor only stores the inputs. exec makes the call and
 * keeps the reply in mResult, and post later reads that field.
 */
package com.zalsatec.professionnetwork.operation.remote.login.publicmain;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

/**
 * 验证码检验接口
 *
 */
public class CheckCaptchaAO extends AbstractAsyncOperation {

    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    OnCheckCaptchaListener mListener;
    private String mCheckKey;
    private String mCaptcha;
    private int mOpType;
    private JSONObject mResult;


    public CheckCaptchaAO(String checkKey, String captcha, int opType, OnCheckCaptchaListener listener) {
        mCheckKey = checkKey;
        mCaptcha = captcha;
        mOpType = opType;
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
    /**
     * Overwrites mResult each run. If the server call throws, the field is not assigned by this
     * line.
     */
    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.onCheckCaptcha(mCheckKey, mCaptcha, mOpType);
    }

    /**
     * Nothing is reported without a listener. A missing reply gives (0, null). optInt also yields
     * 0 when the reply lacks a numeric code, so callers should test result for null to tell the
     * two cases apart.
     */
    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        if (mResult != null) {
            int rspCode = mResult.optInt(RequestParser.RESPONSE_CODE);
            mListener.onCheckCaptchaResult(rspCode, mResult);
        } else {
            mListener.onCheckCaptchaResult(0, null);
        }

    }

    public interface OnCheckCaptchaListener {
        void onCheckCaptchaResult(int rspCode, JSONObject result);
    }
}
