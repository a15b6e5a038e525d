/*
 * Requests the login frame show data for a given sys, feature, language and resolution, and hands
 * the response code and JSON to a listener. exec fills jsonResult, and post reads it afterwards.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetLoginFrameShowAO extends AbstractAsyncOperation {
    private String mLanguage;
    private String mFeature;
    private String mResolution;
    private String mSys;
    private JSONObject jsonResult;
    private IBoxNetServer mBoxNetServer;
    private OnLoginFrameShowListener mListener;

    /**
     * The argument order sys, feature, language, resolution matches the order exec uses when
     * calling getLoginFrameShow.
     */
    public GetLoginFrameShowAO(String sys, String feature, String language, String resolution, OnLoginFrameShowListener listener) {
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
        jsonResult = mBoxNetServer.getLoginFrameShow(mSys, mFeature, mLanguage, mResolution);
    }

    @Override
    protected void post() throws Exception {
        if (mListener == null)
            return;
        if (jsonResult != null) {
            // optInt returns 0 when the code key is absent, so that case reports the same code as
            // a null response.
            mListener.onLoginFrameShowResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), jsonResult);
        } else {
            // Reached when getLoginFrameShow returned null or exec never ran.
            mListener.onLoginFrameShowResult(0, null);
        }
    }

    public interface OnLoginFrameShowListener {
        void onLoginFrameShowResult(int resCode, JSONObject json);
    }
}
