/*
 * Polls the server for the user's storage quota and related settings and stores them in
 * PreferenceStore. start() sends the first SpaceTask at once. onResult saves the fields and calls
 * scheduleNext, which posts this Runnable back to handler, so each reply schedules the next
 * request until stop() sets the flag and removes the pending post.
 */
package com.zalsatec.model.sync;

import android.os.Handler;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.SpaceTask;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 定时刷新空间配额信息
 */
public class QuotaRefreshTask implements Runnable, SpaceTask.SpaceListener {
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    static long refreshInterval = 5 * 60 * 1000;

    private AtomicBoolean stopped = new AtomicBoolean(false);
    private PreferenceStore settings = PreferenceStore.getInstance();
    Handler handler = new Handler();

    public void start() {
        stopped.set(false);
        run();
    }

    public void scheduleNext() {
        if (stopped.get()) return;
        handler.postDelayed(this, refreshInterval);
    }

    public void stop() {
        stopped.set(true);
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (stopped.get()) return;
        RequestEngine.submit(new SpaceTask(this));
    }

    @Override
    public void onResult(int code, JSONObject result) {
        if (code == 200 && result != null) {

            // Missing keys fall back to 0, false, an empty string, and 1 for use_local_quota.
            long spaceAll = result.optLong("quota",0);
            long spaceUsed = result.optLong("used", 0);
            boolean preview_support = result.optBoolean("preview_support", false);
            boolean emailChk = result.optBoolean("email_chk",false);
            String securityUser = result.optString("security_user_name");

            settings.setsecurityUserName(ContextBase.userId,securityUser);
            settings.setLongSpaceAll(ContextBase.userId,spaceAll);
            settings.setLongSpaceUsed(ContextBase.userId, spaceUsed);
            settings.setPreviewSupport(ContextBase.userId,preview_support);
            settings.setEmailCheck(emailChk);
            int localquota = result.optInt("use_local_quota",1);
            settings.setUserLocalQuota(localquota);
        }
        // Runs whatever the code, so a failed or empty response is simply retried after the
        // interval.
        scheduleNext();
    }
}
