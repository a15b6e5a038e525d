/*
 * Retrieves the delivery-management rule for a rule version and time as a user-priority async
 * operation. exec stores the JSON reply from getDeliveryManagementRule. post reports its response
 * code and body to the DeliveryRuleCallback, falling back to 0 and null.
 */
package com.zalsatec.professionnetwork.sharelink.manage;

import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

public class DeliveryRuleTask extends AbstractAsyncOperation {

    private RemoteApi api = new RemoteApiImpl();
    DeliveryRuleCallback callback;
    private int ruleVersion;
    /**
     * Kept as a long and forwarded unchanged; its unit is defined by the API, not here.
     */
    private long ruleTime;
    private JSONObject result;

    public DeliveryRuleTask(int ruleVersion, long ruleTime, DeliveryRuleCallback callback) {
        this.ruleVersion = ruleVersion;
        this.ruleTime = ruleTime;
        this.callback = callback;
    }

    @Override
    protected void exec() throws Exception {
        // Version and time go to the API in that order, so the constructor's argument order must
        // match.
        result = api.getDeliveryManagementRule(ruleVersion, ruleTime);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback == null) {
            // Without a callback the fetched rule is discarded.
            return;
        }
        if (null != result) {
            callback.onResult(result.optInt(HttpApi.responseCodeKey), result);
        } else {
            // Code 0 also appears for a reply without the code key, but only this branch passes a
            // null response.
            callback.onResult(0, null);
        }
    }

    public static interface DeliveryRuleCallback {
        public void onResult(int code, JSONObject response);
    }
}
