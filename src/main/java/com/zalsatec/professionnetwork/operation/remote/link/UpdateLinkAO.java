/*
 * Sends an edited share link to the box server and reports the reply through OnSaveLinkListener,
 * the same callback CreateLinkAO's public form uses. exec stores the returned JSON in mResult and
 * post reads it afterwards. post passes the response code and the full result, or code 0 and null
 * when there was no reply.
 */
package com.zalsatec.professionnetwork.operation.remote.link;

import com.zalsatec.baselibrary.model.interfaces.OnSaveLinkListener;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class UpdateLinkAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private ShareLinkInfo mShareLinkInfo;
    OnSaveLinkListener mListener;
    private JSONObject mResult;

    public UpdateLinkAO(ShareLinkInfo info, OnSaveLinkListener listener) {
        mShareLinkInfo = info;
        this.mListener = listener;
    }
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.updateLink(mShareLinkInfo);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                // optInt returns 0 when the reply has no response code entry.
                mListener.onSaveLinkResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onSaveLinkResult(0, null);
            }
        }
    }
}
