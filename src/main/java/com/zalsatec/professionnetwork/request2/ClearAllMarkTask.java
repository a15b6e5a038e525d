/*
 * Sends a clear-all-mark request for one path, path type and neid through a RemoteApi and hands
 * the reply to a listener. exec makes the call and stores the JSON reply in result. post then
 * reads that field, so it depends on exec having run first. The listener gets the reply's response
 * code with the full JSON, or code 0 with null when there is no reply.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ClearAllMarkTask extends AbstractAsyncOperation {
    ClearAllMarkListener listener;
    private String neid;
    private String path = null;
    private String pathType = null;
    /**
     * Stays null until exec assigns it, and a null here is what makes post report code 0.
     */
    private JSONObject result = null;
    private RemoteApi api = new RemoteApiImpl();

    public interface ClearAllMarkListener {
        void onResult(int code, JSONObject result);
    }

    public ClearAllMarkTask(String path, String pathType, String neid, ClearAllMarkListener listener) {
        this.path = path;
        this.pathType = pathType;
        this.neid = neid;
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        this.result = this.api.clearAllMark(this.path, this.pathType, this.neid);
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        ClearAllMarkListener clearAllMarkListener = this.listener;
        if (clearAllMarkListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // optInt yields 0 when the code key is absent or not a number, so code 0 with a
            // non-null JSON means a reply without a usable code.
            clearAllMarkListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            clearAllMarkListener.onResult(0, null);
        }
    }
}
