/*
 * Sends an updated share link description to the server and reports the reply through the shared
 * ResultCallback type. exec stores the reply, and post turns it into onResult with the response
 * code, or 0 and null when no reply was stored.
 */
package com.zalsatec.professionnetwork.b.c.sharelink;

import com.zalsatec.baselibrary.model.k.ResultCallback;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * update share links
 */

public class UpdateLinkTask extends AbstractAsyncOperation {
    private ShareLinkInfo linkInfo;
    private RemoteApi api;
    private JSONObject result;

    /**
     * Package-private; when null, post skips reporting entirely.
     */
    ResultCallback callback;

    public UpdateLinkTask(ShareLinkInfo shareLinkInfo, ResultCallback onUpdateLinkListener) {
        api = new RemoteApiImpl();
        this.linkInfo = shareLinkInfo;
        this.callback = onUpdateLinkListener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.updateLink(linkInfo);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            if (result != null) {
                // A reply lacking the code key still reaches the callback, with code 0 from optInt
                // alongside the object.
                callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                callback.onResult(0, null);
            }
        }
    }

}
