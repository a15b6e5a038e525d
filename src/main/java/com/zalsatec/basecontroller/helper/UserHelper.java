/*
 * Queries the managed-user data for the given ids asynchronously through UserManagedAO and passes
 * the response code and result to the listener unchanged. When the network status is 3, it shows
 * only a toast and the listener is never called.
 */
package com.zalsatec.basecontroller.helper;

import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.UserManagedAO;

import org.json.JSONObject;

public class UserHelper {
    public void getUserManaged(long ids[], final UserManagedListener listener) {
        // The ContextBase instance is used both for the status check and for the toast, so callers
        // pass no context.
        int status = AppUtils.getNetStatus(ContextBase.getInstance());
        if (status == 3) {
            Toast.makeText(ContextBase.getInstance(), R.string.error_net, Toast.LENGTH_LONG).show();
        }else{
            UserManagedAO ao = new UserManagedAO(ids, new UserManagedAO.OnUserManagedListener() {
                @Override
                public void OnUserManagedResult(int responseCode, JSONObject result) {
                    // No progress indicator is shown or dismissed here, unlike the requests in
                    // ShareLinkHelper.
                    listener.onUserManagedResult(responseCode, result);
                }
            });
            AsyncOperationEngine.submitOperation(ao);
        }
    }

    /**
     * 用户信息
     */
    public interface UserManagedListener {
        void onUserManagedResult(int responseCode, JSONObject result);
    }
}
