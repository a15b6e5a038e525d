/*
 * Asks the remote API for the preview limit of one file, given by id and path, and passes the JSON
 * reply to a listener. exec stores the reply and post reports it, using code 0 and a null body
 * when nothing came back.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class PreViewLimitTask extends AbstractAsyncOperation {
    private RemoteApi api;
    ResultListener listener;
    private JSONObject result;
    private String path;
    /**
     * Used together with path in exec. Neither is checked, so a zero id or a null path is passed
     * on as it is.
     */
    private long fileId;

    public PreViewLimitTask(long fileId, String path, ResultListener listener) {
        this.fileId = fileId;
        this.path = path;
        this.api = new RemoteApiImpl();
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.getPreViewLimit(fileId, path);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener != null) {
            if (result != null) {
                listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
            } else {
                listener.onResult(0, null);
            }
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
