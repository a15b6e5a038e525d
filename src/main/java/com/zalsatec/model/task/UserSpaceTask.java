/*
 * Polls the server for the user's storage quota and account settings every five minutes and stores
 * the results in ParamsBase. execute runs run on the calling thread, which submits GetSpaceAO with
 * this object as its result listener; OnGetSpaceResult saves the values and calls finish, which
 * posts this object back onto mHandler. shutdown stops the loop by setting the flag and removing
 * the pending post.
 */
package com.zalsatec.model.task;

import android.os.Handler;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.GetSpaceAO;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UserSpaceTask implements Runnable, GetSpaceAO.OnGetSpaceListener {
    /**
     * Polling interval: 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    static long DELAY_MILLIS = 5 * 60 * 1000;

    private AtomicBoolean shutdown = new AtomicBoolean(false);

    /**
     * Bound to the Looper of the constructing thread, so later polls start there.
     */
    Handler mHandler = new Handler();

    private ParamsBase mParams = ParamsBase.getInstance();

    @Override
    public void run() {
        if (shutdown.get()) return;
        AsyncOperationEngine.submitOperation(new GetSpaceAO(this));
    }

    public void execute() {
        shutdown.set(false);

        this.run();
    }

    @Override
    public void OnGetSpaceResult(int statusCode, JSONObject jo) {

        if (statusCode == 200 && jo != null) {
            // Missing keys fall back to defaults: quota and used 0, both flags false,
            // use_local_quota 1.
            long quota = jo.optLong("quota", 0);
            long used = jo.optLong("used", 0);
            boolean supportPreview = jo.optBoolean("preview_support", false);
            boolean havEmail = jo.optBoolean("email_chk", false);
            String securityUserName = jo.optString("security_user_name");
            mParams.setsecurityUserName(ContextBase.userId, securityUserName);
            mParams.setLongSpaceAll(AppContext.userId, quota);
            mParams.setLongSpaceUsed(AppContext.userId, used);
            mParams.setPreviewSupport(AppContext.userId,supportPreview);
            mParams.setEmailCheck(havEmail);
            int useQuota = jo.optInt("use_local_quota", 1);
            mParams.setUserLocalQuota(useQuota);
        }
        // Called whatever the status, so a failed request is retried after the normal interval.
        finish();
    }

    public void finish() {
        if (shutdown.get()) return;

        mHandler.postDelayed(this, DELAY_MILLIS);
    }

    public void shutdown() {
        shutdown.set(true);
        mHandler.removeCallbacks(this);
    }
}
