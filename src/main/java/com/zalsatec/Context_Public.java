package com.zalsatec;

import android.os.Build;
import android.provider.Settings;

import com.tencent.android.tpush.XGPushManager;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.RegisterDeviceTask;
import com.zalsatec.professionnetwork.request2.UnregisterDeviceOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

/**
 * The application as the library modules see it: session-out logout, push and device
 * registration of the signed-in user.
 */
public class Context_Public extends ContextBase {

    public static Context_Public getInstance() {
        return (Context_Public) instance;
    }

    /**
     * Ends the local sign-in after the server ended the session, so the next start goes to sign-in.
     */
    public void sessionOutLogout() {
        isLogin = false;
        HttpApi.setSessionId("");
        PreferenceStore.getInstance().setSessionId("");
    }

    public void registerPush(String account) {
        XGPushManager.registerPush(this, account);
    }

    public void unRegisterPush() {
        XGPushManager.unregisterPush(this);
    }

    /**
     * Registers this device (ANDROID_ID and model) under the current user for the dynamic token.
     */
    public void registerDevice() {
        RequestEngine.submit(new RegisterDeviceTask(androidId(), Build.MODEL, null));
    }

    public void unRegisterDevice() {
        RequestEngine.submit(new UnregisterDeviceOperation(androidId(), null));
    }

    private String androidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
