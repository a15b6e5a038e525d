/*
 * Requests one page of comments for a file, addressed by nsid and neid, with a caller-chosen page
 * number and size. It passes the raw JSON reply to a listener without parsing it, so the caller
 * decides what to extract. exec stores the reply in result, and post forwards it afterwards.
 */
package com.zalsatec.professionnetwork.remote.request.comment;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class GetFileCommentsTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private String nsid;
    private long neid;
    private int pageNum;
    private int pageSize;
    private FileCommentsListener listener;

    public interface FileCommentsListener {
        void onFileComments(int status, JSONObject content);
    }

    public GetFileCommentsTask(String  nsid,long neid,int pageNum,int pageSize,FileCommentsListener listener) {
        this.nsid = nsid;
        this.neid = neid;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.listener = listener;
        this.apiClient = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        // pageNum and pageSize are sent exactly as given; nothing here checks that they are
        // positive.
        this.result = this.apiClient.getFileCommentsPrivate(this.nsid,this.neid,this.pageNum,this.pageSize);
    }

    @Override
    protected void post() throws Exception {
        // No listener means the reply is discarded.
        if (this.listener != null) {
            if (this.result != null) {
                // optInt yields 0 if the reply carries no response code, matching the status used
                // for a missing reply.
                this.listener.onFileComments(this.result.optInt(HttpApi.responseCodeKey), this.result);
            } else {
                this.listener.onFileComments(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
