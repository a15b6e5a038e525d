/*
 * Sends an authorization check for a file entry, identified by nsid and neid, together with an
 * integer authType. The server's status and JSON reply go to a listener. exec fills result and
 * post forwards it, so post must follow exec.
 */
package com.zalsatec.professionnetwork.remote.request.comment;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class UserAuthCheckTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private String nsid;
    private long neid;
    private AuthListener listener;
    /**
     * The initial 0 is always overwritten by the constructor, so the field holds whatever the
     * caller passed.
     */
    private int authType = 0;

    public interface AuthListener {
        void onResult(int status, JSONObject content);
    }

    /**
     * authType sits between nsid and neid, the same order the API call in exec uses.
     */
    public UserAuthCheckTask(String nsid, int authType, long neid, AuthListener listener) {
        this.nsid = nsid;
        this.neid = neid;
        this.authType = authType;
        this.listener = listener;
        this.apiClient = new RemoteApiImpl();
    }

    @Override
    protected void exec() throws Exception {
        this.result = this.apiClient.checkUserAuthable(this.nsid,this.authType,this.neid);
    }

    @Override
    protected void post() throws Exception {
        if (this.listener != null) {
            // The status comes from optInt, which returns 0 if the reply has no response code; a
            // missing reply is also reported as 0, with null content.
            if (this.result != null) {
                this.listener.onResult(this.result.optInt(HttpApi.responseCodeKey), this.result);
            } else {
                this.listener.onResult(0, null);
            }
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
