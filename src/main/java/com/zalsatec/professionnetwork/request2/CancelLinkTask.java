/*
 * Asks the remote API to cancel links for a list of files in one call and passes the JSON reply to
 * a listener. The constructor only stores the inputs. The request happens in exec, and post
 * delivers the outcome, with 0 and null standing for no reply.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.util.List;

import org.json.JSONObject;

public class CancelLinkTask extends AbstractAsyncOperation {

    private RemoteApi api;
    ResultListener listener;
    private JSONObject result;
    /**
     * The list is kept by reference, so changing it before exec runs changes what is sent.
     */
    private List<FileEntity> files;

    public CancelLinkTask(List<FileEntity> files, ResultListener listener) {

        this.api = new RemoteApiImpl();
        this.files = files;
        this.listener = listener;
    }

    @Override
    protected void exec() throws Exception {
        result = api.onCancelLink(files);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface ResultListener {
        void onResult(int code, JSONObject result);
    }
}
