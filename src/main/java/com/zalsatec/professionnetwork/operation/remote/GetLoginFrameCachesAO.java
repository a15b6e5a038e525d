/*
 * Requests the login frame caches for a given sys, feature, language and resolution, and passes
 * the response code and JSON to a listener. exec stores the reply in jsonResult, and post reads it
 * afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetLoginFrameCachesAO extends AbstractAsyncOperation {
    private String mLanguage;
    private String mFeature;
    private String mResolution;
    private String mSys;
    private JSONObject jsonResult;
    private IBoxNetServer mBoxNetServer;
    private OnLoginFrameCachesListener mListener;

    /**
     * The arguments are taken in the order sys, feature, language, resolution, which is also the
     * order exec passes them to the server; the field declarations follow a different order.
     */
    public GetLoginFrameCachesAO(String sys, String feature, String language, String resolution, OnLoginFrameCachesListener listener) {
        mSys = sys;
        mFeature = feature;
        mLanguage = language;
        mResolution = resolution;
        mBoxNetServer = new BoxNetServer();
        mListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        jsonResult = mBoxNetServer.getLoginFrameCaches(mSys, mFeature, mLanguage, mResolution);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (jsonResult != null) {
            // optInt yields 0 if the response lacks a code, so the listener sees 0 both here and
            // on the null path.
            mListener.onLoginFrameCachesResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            // Reached when the server call returned null or exec never ran.
            mListener.onLoginFrameCachesResult(0, null);
        }
    }

    public interface OnLoginFrameCachesListener {
        void onLoginFrameCachesResult(int resCode, JSONObject json);
    }
}
