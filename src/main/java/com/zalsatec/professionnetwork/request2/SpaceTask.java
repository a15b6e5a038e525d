/*
 * Fetches the account's space information from the RemoteApi, with no inputs besides the listener.
 * exec stores the JSON reply in result, and post passes its response code and the JSON on. No
 * reply becomes code 0 with null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class SpaceTask extends AbstractAsyncOperation {
    SpaceListener listener;
    private JSONObject result = null;
    private RemoteApi api = new RemoteApiImpl();

    public interface SpaceListener {
        void onResult(int code, JSONObject result);
    }

    public SpaceTask(SpaceListener listener) {
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        // If getSpace throws, result stays null and the exception leaves exec.
        this.result = this.api.getSpace();
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        SpaceListener spaceListener = this.listener;
        if (spaceListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // optInt gives 0 for a missing or non-numeric code.
            spaceListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            spaceListener.onResult(0, null);
        }
    }
}
