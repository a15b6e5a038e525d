/*
 * Calls getIsNotApplicatinLicen on the server client and hands the JSON reply, with its response
 * code, to a GetNotApplicationLicenseCallback. Apart from the listener, the operation holds no
 * inputs.
 */
package com.zalsatec.professionnetwork.request2;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class GetNotApplicationLicenseOperation extends AbstractAsyncOperation {
    GetNotApplicationLicenseCallback listener;
    private JSONObject result;
    private RemoteApi api = new RemoteApiImpl();



    public GetNotApplicationLicenseOperation(GetNotApplicationLicenseCallback listener) {
        this.listener = listener;
    }



    @Override
    protected void exec() throws Exception {
        // The reply, which may be null, is kept until post reads it.
        result = api.getIsNotApplicatinLicen();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (listener == null) return;
        if (result != null) {
            // Code 0 stands both for a missing code key and, in the branch below, for a missing
            // reply. Only whether the JSON argument is null tells the two apart.
            int code = result.optInt(HttpApi.responseCodeKey);
            listener.onResult(code, result);
        } else {
            listener.onResult(0, null);
        }
    }

    public interface GetNotApplicationLicenseCallback {
        void onResult(int responseCode, JSONObject json);
    }
}
