/*
 * Opens a link identified by a code through openLink and reports the JSON reply to a callback. The
 * code is stored at construction. exec sends it and keeps the reply in result, and post delivers
 * the response code with the reply, or code 0 and null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class OpenLinkTask extends AbstractAsyncOperation {

    private RemoteApi server;
    public OpenLinkTask(String code, OpenLinkCallback listener) {
        // The code is stored as given; null or empty values are passed on unchanged to openLink.
        this.linkCode = code;
        this.server = new RemoteApiImpl();
        this.listener = listener;
    }

    private String linkCode;
    OpenLinkCallback listener;
    public interface OpenLinkCallback{
        void onResult(int code, JSONObject response);
    }

    private JSONObject result;
    @Override
    protected void exec() throws Exception {
        // The reply is kept only in result, for post to read after exec completes.
        result = server.openLink(linkCode);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        // Missing reply and missing response-code key both surface as code 0 to the callback.
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }
}
