/*
 * Creates a share link from either a public or a private link description and reports the server's
 * reply. The constructor used decides which info field and which listener are set; the other pair
 * stays null. Both exec and post go through ActivityLauncher.invokeMethod, which selects a
 * suffixed method by name, so the creation step writes mResult and the result step then reads it.
 */
package com.zalsatec.professionnetwork.b.c.sharelink;

import com.zalsatec.baselibrary.model.k.ResultCallback;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * create share link
 */

public class CreateLinkTask extends AbstractAsyncOperation {
    private ShareLinkInfo mShareLinkInfo;
    private PrivateShareLinkInfo mPrivateShareLinkInfo;
    private RemoteApi mBoxNetServer;
    /**
     * Written by one of the create methods and read by one of the result methods; null if neither
     * create method stored a reply.
     */
    private JSONObject mResult;

    /**
     * Set only by the public-info constructor; resultpublic reports through it.
     */
    ResultCallback mListener; // 回调接口
    /**
     * Set only by the private-info constructor and used only by resultprivate60.
     */
    CreateLinkCallback mCreateLinkListener;

    public CreateLinkTask(ShareLinkInfo shareLinkInfo, ResultCallback listener) {
        this.mBoxNetServer = new RemoteApiImpl();
        this.mShareLinkInfo = shareLinkInfo;
        this.mListener = listener;
    }

    public CreateLinkTask(PrivateShareLinkInfo shareLinkInfo, CreateLinkCallback listener) {
        this.mBoxNetServer = new RemoteApiImpl();
        this.mPrivateShareLinkInfo = shareLinkInfo;
        this.mCreateLinkListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        createLink();
    }

    // dispatches by name to createLinkpublic or createLinkprivate60
    public void createLink() {
        ActivityLauncher.invokeMethod(this, "createLink");
    }

    /**
     * No shown code calls this directly; it is reached by name through createLink, so renaming it
     * would stop that dispatch.
     */
    public void createLinkpublic() {
        mResult = mBoxNetServer.createLink(mShareLinkInfo);
    }

    public void createLinkprivate60() {
        // Uses the createLink overload for PrivateShareLinkInfo; on an instance built with the
        // public-info constructor the info passed is null.
        mResult = mBoxNetServer.createLink(mPrivateShareLinkInfo);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        result();
    }

    // dispatches by name to resultpublic or resultprivate60
    public void result() {
        ActivityLauncher.invokeMethod(this, "result");
    }

    /**
     * Reports through mListener only; on an instance built with the private-info constructor that
     * listener is null and nothing is reported.
     */
    public void resultpublic() {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onResult(mResult.optInt(HttpApi.responseCodeKey), mResult);
            } else {
                mListener.onResult(0, null);
            }
        }
    }

    public void resultprivate60() {
        // Mirror of resultpublic for the private path; mCreateLinkListener is null unless the
        // private-info constructor was used.
        if (mCreateLinkListener == null)
            return;
        if (mResult != null) {
            mCreateLinkListener.onResult(mResult.optInt(HttpApi.responseCodeKey), mResult);
        } else {
            mCreateLinkListener.onResult(0, null);
        }
    }

    public interface CreateLinkCallback {
        void onResult(int responseCode, JSONObject jsonObject);
    }
}
