/*
 * Runnable that submits two independent asynchronous requests each time it runs. The region
 * request stores the returned protocol and domain in DynamicURIBase. Until a non-null result
 * arrives, it schedules this same runnable again after three seconds through its own Handler. The
 * ability request stores the user privileges string in ParamsBase when the code is 200. A retry
 * runs run() again, so both requests are resubmitted every time.
 */
package com.zalsatec.authmodule.model.task;

import android.os.Handler;

import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.GetRegionAO;
import com.zalsatec.professionnetwork.operation.remote.GetUserAbilityAO;

import org.json.JSONObject;

public class RegionTask implements Runnable {

    /**
     * Bound to the Looper of the thread that constructs the task, so retries run on that thread;
     * constructing it on a thread without a Looper throws.
     */
    Handler mHandler = new Handler();
    /**
     * Once true it stays true, so a later null result in the same task never schedules another
     * retry.
     */
    private boolean isOK = false;

    @Override
    public void run() {
        AsyncOperationEngine.submitOperation(new GetRegionAO(new GetRegionAO.OnGetRegionResultListener() {
            @Override
            public void onGetRegionResult(int resultCode, JSONObject result) {
                if (result != null) {
                    String regionUrl = result.optString("domain");
                    String protocol = result.optString("protocol");
                    DynamicURIBase.getInstance().setContentURI(protocol, regionUrl);
                    isOK = true;
                    // Drops any retry that is still pending so the task does not run again after a
                    // success.
                    mHandler.removeCallbacks(RegionTask.this);
                }

                // Only a null result causes a retry; resultCode is not checked, so a non-null
                // error body counts as success.
                if (!isOK) {
                    mHandler.postDelayed(RegionTask.this, 3000);
                }
            }
        }));
        AsyncOperationEngine.submitOperation(new GetUserAbilityAO(new GetUserAbilityAO.OnGetUserAbilityListener() {
            @Override
            public void OnGetUserAbilityResult(int resultCode, final JSONObject result) {
                if (resultCode == 200) {
                    try {
                        // Falls back to an empty string when the field is absent, so an empty
                        // value overwrites any earlier privileges.
                        String userPrivileges = result.optString("userPrivileges", "");
                        ParamsBase.getInstance().setUserPrivileges(userPrivileges);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }));

    }
}
