/*
 * Sends a batch request over an array of node ids and hands the server's reply to the caller's
 * callback. When the network check returns 3, no request is sent: a long network-error toast is
 * shown and the callback is never called.
 */
package com.zalsatec.basecontroller.file;

import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.SetUserManagedOperation;

import org.json.JSONObject;

public class LinkBatchOperator {

    public void batchOperate(long[] nodes, final BatchCallback callback) {
        if (AppUtils.getNetworkType(ContextBase.getInstance()) != 3) {
            SetUserManagedOperation jsonRequest = new SetUserManagedOperation(nodes, new SetUserManagedOperation.SetUserManagedCallback() {
                @Override
                public void onResult(int responseCode, JSONObject json) {
                    // The reply is passed on unchanged, so the callback gets every response code,
                    // not only successes.
                    callback.onBatchResult(responseCode, json);
                }
            });
            RequestEngine.submitRequest(jsonRequest);
        } else {
            Toast.makeText(ContextBase.getInstance(), R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface BatchCallback {
        void onBatchResult(int responseCode, JSONObject json);
    }

}
