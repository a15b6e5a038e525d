/*
 * Creates a share link on the box server and reports the reply. The link is either a public form
 * built from ShareLinkInfo or a private form built from PrivateShareLinkInfo. Each constructor
 * fills only its own info field and listener and leaves the other pair null. Both exec and post go
 * through RouterController.methodRouter, which picks a suffixed variant by name. The chosen create
 * and result variants must match the constructor used, because each variant reads only its own
 * info or listener field. The create step stores the reply in mResult for the result step.
 */
package com.zalsatec.professionnetwork.operation.remote.link;

import com.zalsatec.baselibrary.model.interfaces.OnSaveLinkListener;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class CreateLinkAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private ShareLinkInfo mShareLinkInfo;
    OnSaveLinkListener mListener;
    private PrivateShareLinkInfo mPrivateShareLinkInfo;
    OnCreateLinkListener mCreateLinkListener;
    private JSONObject mResult;

    /**
     * Public-link form: sets mShareLinkInfo and mListener only.
     */
    public CreateLinkAO(ShareLinkInfo info, OnSaveLinkListener listener) {
        mShareLinkInfo = info;
        this.mListener = listener;
    }

    /**
     * Private-link form: sets mPrivateShareLinkInfo and mCreateLinkListener only.
     */
    public CreateLinkAO(PrivateShareLinkInfo info, OnCreateLinkListener listener) {
        mPrivateShareLinkInfo = info;
        this.mCreateLinkListener = listener;
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        createLink();
    }

    // Dispatches to createLinkpublic or createLinkprivate60 by method name
    public void createLink() {
        RouterController.methodRouter(this, "createLink");
    }

    public void createLinkpublic() {
        mResult = mBoxNetServer.createLink(mShareLinkInfo);
    }

    public void createLinkprivate60() {
        mResult = mBoxNetServer.createLink(mPrivateShareLinkInfo);
    }

    @Override
    protected void post() throws Exception {
        result();
    }

    // Dispatches to resultpublic or resultprivate60 by method name
    public void result() {
        RouterController.methodRouter(this, "result");
    }

    public void resultpublic() {
        if (mListener != null) {
            if (mResult != null) {
                mListener.onSaveLinkResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onSaveLinkResult(0, null);
            }
        }
    }

    public void resultprivate60() {
        // This variant returns early when no listener is set. Like resultpublic, it reports code 0
        // and null when mResult is null.
        if (mCreateLinkListener == null) return;
        if (mResult != null) {
            mCreateLinkListener.OnCreateLinkResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
        } else {
            mCreateLinkListener.OnCreateLinkResult(0, null);
        }
    }

    public interface OnCreateLinkListener {
        public void OnCreateLinkResult(int code, JSONObject result);
    }

}
