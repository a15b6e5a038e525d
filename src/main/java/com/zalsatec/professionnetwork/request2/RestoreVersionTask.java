/*
 * Asks the RemoteApi to restore an earlier version of a path, identified by a version number and
 * neid, and reports the JSON reply to a listener. exec stores the reply in result, and post turns
 * it into the callback. A missing reply becomes code 0 with null. isSame lets this task be
 * compared with another restore of the same path, neid and version.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class RestoreVersionTask extends AbstractAsyncOperation {
    RestoreVersionListener listener;
    private String neid;
    private JSONObject result = null;
    private RemoteApi api = new RemoteApiImpl();
    private String path = null;
    /**
     * Passed to restoreOldVersion as given, with 0 as the default before the constructor sets it.
     */
    private long version = 0;

    public interface RestoreVersionListener {
        void onResult(int code, JSONObject result);
    }

    public RestoreVersionTask(String path, long version, String neid, RestoreVersionListener listener) {
        this.listener = listener;
        this.path = path;
        this.version = version;
        this.neid = neid;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        this.result = this.api.restoreOldVersion(this.path, this.version, this.neid);
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public int isSame(IAsyncOperation operation) {
        if (operation != null && (operation instanceof RestoreVersionTask)) {
            RestoreVersionTask task = (RestoreVersionTask) operation;
            if (this.path.equals(task.path) && this.neid.equals(task.neid) && this.version == task.version) {
                return 0;
            }
            return -1;
        }
        return -1;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        RestoreVersionListener restoreVersionListener = this.listener;
        if (restoreVersionListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // optInt yields 0 when the code key is absent or not numeric.
            restoreVersionListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            restoreVersionListener.onResult(0, null);
        }
    }
}
