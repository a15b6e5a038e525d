/*
 * Application class for a debug build that signs in with a fixed account as soon as the process
 * starts. onCreate sets the shared instance, initializes preferences and URL config, then calls
 * login. On success the login callback copies the account details from the response into
 * ContextBase statics and PreferenceStore, installs the session id for HttpApi, and then starts
 * the real-name status fetch and the settings load. On failure only the server message, when
 * present, is shown as a toast.
 */
package com.zalsatec.basecontroller.application;

import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.basecontroller.file.SettingsLoader;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.AccountInfoTask;
import com.zalsatec.professionnetwork.auth.AuthCallback;
import com.zalsatec.professionnetwork.auth.NewBoxAuthTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import org.json.JSONObject;

public class BaseDebugApplication extends ContextBase {
    private PreferenceStore userPrefs = PreferenceStore.getInstance();
    private SettingsLoader sessionHelper;

    /**
     * Casts the shared ContextBase instance, so it returns this class only after onCreate has
     * assigned it.
     */
    public static BaseDebugApplication getInstance() {
        return (BaseDebugApplication) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super.onCreate so getInstance works for anything run later in this
        // method.
        instance = this;
        // Preferences are initialized before login because the login callback writes to userPrefs.
        userPrefs.init(this);
        DynamicUrlConfig.getInstance().init(this);
        // Created before login because the success callback calls sessionHelper.loadSettings.
        sessionHelper = new SettingsLoader();
        login();
    }

    private void loadRealNameStatus() {
        RequestEngine.execute(new AccountInfoTask(new AccountInfoTask.AccountInfoCallback() {
            @Override
            public void onResult(int statusCode, JSONObject object) {
                if (statusCode == 200) {
                    // Only a 200 response updates the flag, and a response without the key stores
                    // false.
                    PreferenceStore.getInstance().setIsRealNameAuthentication(object.optBoolean("account_auth_status"));
                }
            }
        }));
    }

    private void login() {
        // The device id sent with the login is the MD5 hex of the ANDROID_ID secure setting.
        String deviceId = FileHashUtils.md5Hex(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        RequestEngine.execute(new NewBoxAuthTask(0, "debug.user@mail.example", "YOUR_PASSWORD",
                 "", deviceId, false, new AuthCallback() {
            @Override
            public void onResult(int statusCode, JSONObject object) {
                if (statusCode == 200) {
                    String accountId = object.optString("account_id", "");
                    String userId = object.optString("user_id");
                    String userName = object.optString("user_name");
                    String role = object.optString("role");
                    long used = object.optLong("used", 0);
                    long quota = object.optLong("quota", 0);
                    boolean previewSupport = object.optBoolean("preview_support", false);
                    boolean secondAuthSupport = object.optBoolean("second_auth", false);
                    int authType = object.optInt("second_auth_type", 0);
                    String profileColor = object.optString("profile_color");
                    ContextBase.userId = userId;
                    ContextBase.accountId = accountId;
                    ContextBase.isLogin = true;
                    userPrefs.setUserColor(profileColor);
                    userPrefs.setUserName(userName);

                    // An empty or missing role falls back to member.
                    if(TextUtils.isEmpty(role)){
                        userPrefs.setUserRole("member");
                    }else{
                        userPrefs.setUserRole(role);
                    }
                    userPrefs.setDomain("debug.user@mail.example");
                    userPrefs.setPasswd("YOUR_PASSWORD");
                    userPrefs.setUserId(userId);
                    // Space usage, quota and preview support are stored per userId.
                    userPrefs.setLongSpaceUsed(userId, used);
                    userPrefs.setLongSpaceAll(userId, quota);
                    userPrefs.setPreviewSupport(userId, previewSupport);
                    userPrefs.setSecondaryAuthSupport(secondAuthSupport);
                    userPrefs.setSecondaryAuthType(authType);
                    // The same session id goes to HttpApi for later requests and to preferences,
                    // and mIsSessionOut is cleared so the session counts as live.
                    String sessionId = object.optString("X-LENOVO-SESS-ID");
                    HttpApi.setSessionId(sessionId);
                    userPrefs.setSessionId(sessionId);
                    ContextBase.mIsSessionOut = false;
                    // Started only after a successful login, once the session id has been set.
                    loadRealNameStatus();
                    // The callback is empty; nothing here waits for the settings to finish
                    // loading.
                    sessionHelper.loadSettings(new SettingsLoader.SettingsCallback() {
                        @Override
                        public void onSettingsLoaded() {
                        }
                    });
                } else {
                    // A failed login with a null object or no message key shows nothing.
                    if (object != null) {
                        if (object.has("message")) {
                            Toast.makeText(BaseDebugApplication.this, object.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }));
    }
}
