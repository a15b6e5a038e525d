/*
 * Asks the server for the preconditions of creating a delivery for a file id, with a flag for
 * overwriting, and relays the reply. Constructor fields feed the remote call in exec, and the
 * reply exec stores feeds post, which runs the callback.
 */
package com.zalsatec.professionnetwork.b.c.sharedelivery;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * check whether have precondition
 */

public class DeliveryPreconditionTask extends AbstractAsyncOperation {
    private long fileId;
    /**
     * Forwarded as the second argument of the precondition request; this class gives it no other
     * meaning.
     */
    private boolean overwrite;
    private RemoteApi api;
    private JSONObject result;

    DeliveryPreconditionCallback callback;

    public DeliveryPreconditionTask(long fileId, boolean overwrite, DeliveryPreconditionCallback callback) {
        this.fileId = fileId;
        this.overwrite = overwrite;
        api = new RemoteApiImpl();
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        result = api.onDeliveryGetCreatePrecondition(fileId, overwrite);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null)
            return;
        if (result != null) {
            // optInt returns 0 for a missing code, so a callback seeing 0 must also check whether
            // the object is null to tell no reply from a reply without a code.
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            callback.onResult(0, null);
        }
    }

    public interface DeliveryPreconditionCallback {
        void onResult(int responseCode, JSONObject jsonObject);
    }
}
