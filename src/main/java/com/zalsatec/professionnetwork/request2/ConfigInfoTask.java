/*
 * Fetches configuration info for one path, path type and neid through a RemoteApi and reports it
 * to a listener. exec stores the JSON reply in result. post reads that field afterwards, so the
 * callback reflects whatever exec left there. A reply yields its response code and the JSON, and
 * no reply yields code 0 with null.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class ConfigInfoTask extends AbstractAsyncOperation {
    ConfigInfoListener listener;
    private String neid;
    private String path = null;
    private String pathType = null;
    private JSONObject result = null;
    private RemoteApi api = new RemoteApiImpl();

    public interface ConfigInfoListener {
        void onResult(int code, JSONObject result);
    }

    public ConfigInfoTask(String path, String pathType, String neid, ConfigInfoListener listener) {
        this.path = path;
        this.pathType = pathType;
        this.neid = neid;
        this.listener = listener;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void exec() throws Exception {
        // If getConfigInfo throws, result keeps its null and the exception leaves exec.
        this.result = this.api.getConfigInfo(this.path, this.pathType, this.neid);
    }

    @Override // com.zalsatec.sdklibrary.remote.api.IAsyncOperation
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override // com.zalsatec.sdklibrary.remote.api.BaseAsyncOperation
    protected void post() throws Exception {
        ConfigInfoListener configInfoListener = this.listener;
        if (configInfoListener == null) {
            return;
        }
        JSONObject json = this.result;
        if (json != null) {
            // optInt returns 0 for a missing or non-numeric code, so a listener can get code 0
            // together with a non-null JSON.
            configInfoListener.onResult(json.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            configInfoListener.onResult(0, null);
        }
    }
}
