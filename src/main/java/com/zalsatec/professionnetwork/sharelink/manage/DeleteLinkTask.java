/*
 * Deletes a share link by id as a user-priority async operation. exec calls onDeleteLink and
 * stores the JSON reply, and post gives the DeleteLinkCallback the reply's response code and the
 * reply. The result field is the only hand-off between the two steps.
 */
package com.zalsatec.professionnetwork.sharelink.manage;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DeleteLinkTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    DeleteLinkCallback callback;
    private String linkId;
    private JSONObject result;

    public DeleteLinkTask(String linkId, DeleteLinkCallback callback) {
        this.linkId = linkId;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // The id string is sent unchanged, with no null or empty check.
        result = api.onDeleteLink(linkId);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            // With no callback the outcome of the delete is not reported anywhere.
            return;
        }
        if (null != result) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            // A missing reply is reported as code 0 with a null response.
            callback.onResult(0, null);
        }
    }

    public static interface DeleteLinkCallback {
        public void onResult(int code, JSONObject response);
    }
}
