/*
 * Queries the RemoteApi for the security-open information of one path and path type and reports
 * the JSON reply to a listener. exec stores the reply in result, and post reads it to build the
 * callback. A reply yields its response code and the JSON, and no reply yields code 0 with null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class SecurityOpenTask extends AbstractAsyncOperation {
    SecurityOpenListener listener;
    private String path = null;
    private String pathType = null;
    private JSONObject result = null;
    private RemoteApi api = new RemoteApiImpl();

    public interface SecurityOpenListener {
        void onResult(int code, JSONObject result);
    }

    public SecurityOpenTask(String path, String pathType, SecurityOpenListener listener) {
        this.path = path;
        this.pathType = pathType;
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        // If getSecurityOpen throws, result keeps its null and the exception leaves exec.
        this.result = this.api.getSecurityOpen(this.path, this.pathType);
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        SecurityOpenListener securityOpenListener = this.listener;
        if (securityOpenListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // optInt returns 0 when the code is missing, so code 0 can arrive with a non-null
            // JSON.
            securityOpenListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            securityOpenListener.onResult(0, null);
        }
    }
}
