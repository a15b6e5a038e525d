/*
 * Asks the RemoteApi to clear the mark on one entry, named by path, path type and neid, and passes
 * the JSON reply to a listener. exec stores the reply in result, and post turns it into a callback
 * with the reply's response code. A missing reply is reported as code 0 with a null JSON.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ClearMarkTask extends AbstractAsyncOperation {
    ClearMarkListener listener;
    private String neid;
    private String path = null;
    private String pathType = null;
    private JSONObject result = null;
    /**
     * Every task builds its own RemoteApiImpl, so nothing here is shared between tasks.
     */
    private RemoteApi api = new RemoteApiImpl();

    public interface ClearMarkListener {
        void onResult(int code, JSONObject result);
    }

    public ClearMarkTask(String path, String pathType, String neid, ClearMarkListener listener) {
        this.path = path;
        this.pathType = pathType;
        this.neid = neid;
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        this.result = this.api.clearMark(this.path, this.pathType, this.neid);
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        ClearMarkListener clearMarkListener = this.listener;
        // Without a listener the reply is dropped, since post is the only code that reads result.
        if (clearMarkListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // The full reply goes to the listener whatever its code, so the caller decides what a
            // non-200 code means.
            clearMarkListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            clearMarkListener.onResult(0, null);
        }
    }
}
