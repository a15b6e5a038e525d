/*
 * Asks the RemoteApi whether third-party approval applies to one path and path type, and reports
 * the JSON reply to a listener. exec stores the reply in result. post runs afterwards and turns it
 * into a callback with the reply's response code, or code 0 with null when no reply was stored.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ThirdApproveTask extends AbstractAsyncOperation {
    ThirdApproveListener listener;
    private String path = null;
    private String pathType = null;
    private JSONObject result = null;
    private RemoteApi api = new RemoteApiImpl();

    public interface ThirdApproveListener {
        void onResult(int code, JSONObject result);
    }

    public ThirdApproveTask(String path, String pathType, ThirdApproveListener listener) {
        this.path = path;
        this.pathType = pathType;
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        // If isThirdApprove throws, result keeps its null and the exception leaves exec.
        this.result = this.api.isThirdApprove(this.path, this.pathType);
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        ThirdApproveListener thirdApproveListener = this.listener;
        if (thirdApproveListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // optInt returns 0 for a missing code, and the full JSON still goes to the listener.
            thirdApproveListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            thirdApproveListener.onResult(0, null);
        }
    }
}
