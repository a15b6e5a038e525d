/*
 * A Runnable that submits two requests each time it runs: one for the server region and one for
 * the user's feature privileges. A region reply with data stores the protocol and domain in
 * DynamicUrlConfig. A region reply without data reposts this runnable on the handler, so it runs
 * again after three seconds. A privilege reply with status 200 saves the privilege string in
 * PreferenceStore, and the privilege request is sent again on every retry.
 */
package com.zalsatec.authmodule.model.startup;

import android.os.Handler;

import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.RegionTask;
import com.zalsatec.professionnetwork.request2.UserAbilityTask;

import org.json.JSONObject;

public class StartupConfigFetcher implements Runnable {
    /**
     * Set once a region reply carries data; after that, a later reply without data no longer
     * schedules a retry.
     */
    private boolean configLoaded = false;
    /**
     * Created with the object, so it binds to the looper of the constructing thread, and retries
     * run on that thread.
     */
    Handler handler = new Handler();

    @Override
    public void run() {
        // 获取服务器地址
        RequestEngine.submit(new RegionTask(new RegionTask.ResultListener() {
            @Override
            public void onResult(int status, JSONObject data) {
                if (data != null) {
                    String domain = data.optString("domain");
                    String protocol = data.optString("protocol");
                    DynamicUrlConfig.getInstance().setContentURI(protocol, domain);
                    configLoaded = true;
                    // Drops any retry that is already queued.
                    handler.removeCallbacks(StartupConfigFetcher.this);
                }

                if (!configLoaded) {
                    // Example: a first reply with null data schedules a rerun 3000 ms later, which
                    // sends both requests again.
                    handler.postDelayed(StartupConfigFetcher.this, 3000);
                }
            }
        }));

        // 获取用户功能权限
        RequestEngine.submit(new UserAbilityTask(new UserAbilityTask.UserAbilityListener() {
            @Override
            public void onResult(int status, JSONObject data) {
                if (status == 200) {
                    try {
                        // Defaults to an empty string when the key is absent, so a 200 reply
                        // without privileges stores an empty string.
                        String userPrivileges = data.optString("userPrivileges", "");
                        PreferenceStore.getInstance().setUserPrivileges(userPrivileges);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
    }
}
