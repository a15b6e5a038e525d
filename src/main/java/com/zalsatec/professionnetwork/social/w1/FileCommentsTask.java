/*
 * Loads one page of comments for the file identified by neid as an asynchronous operation. exec
 * stores the JSON reply, and post hands its response code and body to the callback.
 */
package com.zalsatec.professionnetwork.social.w1;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class FileCommentsTask extends AbstractAsyncOperation {
    private long neid;

    private int pageNo;

    private int pageSize;

    private FileCommentsCallback listener;

    private RemoteApi service;

    private JSONObject result;

    /**
     * Note the argument order: pageSize comes before pageNo, and exec forwards them in that same
     * order.
     */
    public FileCommentsTask(long neid, int pageSize, int pageNo, FileCommentsCallback listener) {
        this.neid = neid;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.listener = listener;

        this.service = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        result = service.getFileComments(neid, pageSize, pageNo);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener != null) {
            if (result != null) {
                listener.onFileCommentsLoaded(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                // A null reply is reported as code 0 with a null body, so callers must check the
                // JSON before reading it.
                listener.onFileCommentsLoaded(0, null);
            }
        }
    }

    public interface FileCommentsCallback {
        void onFileCommentsLoaded(int responseCode, JSONObject response);
    }
}
