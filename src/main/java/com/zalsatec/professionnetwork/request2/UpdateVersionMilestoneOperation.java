/*
 * Sends a file id, a milestone name and a version name to updateVersionMilestone and passes the
 * server reply, with its response code, to an UpdateVersionMilestoneCallback. The api client is
 * created in the constructor.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class UpdateVersionMilestoneOperation extends AbstractAsyncOperation {

    UpdateVersionMilestoneCallback listener;
    private long fileId;
    private String milestoneName;
    private String versionName;
    private JSONObject result;
    private RemoteApi api;


    public UpdateVersionMilestoneOperation(long fileId, String milestoneName, String versionName, UpdateVersionMilestoneCallback listener) {
        this.listener = listener;
        this.api = new RemoteApiImpl();
        this.fileId = fileId;
        this.milestoneName = milestoneName;
        this.versionName = versionName;
    }

    @Override
    protected void exec() throws Exception {

        // The three values go to the server as given; empty or null names are not rejected here.
        result = api.updateVersionMilestone(fileId, milestoneName, versionName);

    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {

        // With no listener the reply is dropped. Otherwise a null reply gives 0 with null, and a
        // reply missing the code key gives 0 with its JSON.
        if (listener != null) {
            if (result != null) {
                int code = result.optInt(HttpApi.responseCodeKey);
                listener.onResult(code, result);
            } else {
                listener.onResult(0, null);
            }
        }

    }

    public interface UpdateVersionMilestoneCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
