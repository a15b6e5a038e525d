package com.zalsatec.professionnetwork.remote.settings;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * Starts one exchange from a source location to a target location, each given as an nsid and a
 * path, with an accompanying message. The server's status and JSON reply go to a listener. The
 * five strings are stored by the constructor, sent unchanged by exec, and the reply is forwarded
 * by post.
 */
public class ExchangeLaunchTask extends AbstractAsyncOperation {

    private JSONObject result;
    private RemoteApi apiClient;
    private String sourceNsid;
    private String targetNsid;
    private String sourcePath;
    private String targetPath;
    private String message;
    private ExchangeLaunchListener listener;

    public interface ExchangeLaunchListener {
        void onResult(int status, JSONObject content);
    }

    /**
     * The parameter order (sourceNsid, targetNsid, sourcePath, targetPath, message) matches the
     * API call in exec. Swapping two of these Strings would still compile but would send
     * mismatched values.
     */
    public ExchangeLaunchTask(String sourceNsid, String targetNsid, String sourcePath, String targetPath, String message, ExchangeLaunchListener listener) {
        this.sourceNsid = sourceNsid;
        this.targetNsid = targetNsid;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.message = message;
        this.apiClient = new RemoteApiImpl();
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        // None of the five strings is checked for null or empty before sending.
        this.result = this.apiClient.exchangeLaunch(sourceNsid, targetNsid, sourcePath, targetPath, message);
    }

    @Override
    protected void post() throws Exception {
        // Without a listener the reply is dropped.
        if (this.listener == null) {
            return;
        }
        // A null reply is reported as status 0 with null content; optInt also returns 0 if the
        // code key is absent.
        if (this.result != null) {
            this.listener.onResult(this.result.optInt(HttpApi.responseCodeKey), this.result);
        } else {
            this.listener.onResult(0, null);
        }
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
