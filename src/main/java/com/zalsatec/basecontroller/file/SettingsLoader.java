/*
 * Fetches server-side feature switches with one FunctionsTask request and copies them into the
 * PreferenceStore singleton and AppConstants.videoViewEnabled. The callback runs after the
 * response is handled, whether or not it succeeded, so callers can continue either way.
 */
package com.zalsatec.basecontroller.file;

import android.util.Log;

import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.FunctionsTask;

import org.json.JSONObject;

public class SettingsLoader {
    private PreferenceStore settingsStore;

    public interface SettingsCallback {
        void onSettingsLoaded();
    }

    public SettingsLoader() {
        settingsStore = PreferenceStore.getInstance();
    }

    public void loadSettings(final SettingsCallback callback) {
        // If the status is not 200 or the body is null, nothing is written, so previously stored
        // values stay in effect.
        FunctionsTask getFunctionsTask = new FunctionsTask(new FunctionsTask.FunctionsCallback() {
            @Override
            public void onResult(int statusCode, JSONObject resultObject) {
                if (statusCode == 200) {
                    if (resultObject != null) {
                        // A flag missing from the response reads as false.
                        boolean disablePersonalSpace = resultObject.optBoolean("disable_personal_space");
                        settingsStore.setDisablePersonalSpace(disablePersonalSpace);

                        boolean is_open_fts = resultObject.optBoolean("open_fts");
                        settingsStore.setIsOpenFts(is_open_fts);

                        // Kept in a static field instead of the store, so it is not written
                        // through PreferenceStore.
                        AppConstants.videoViewEnabled = resultObject.optBoolean("video_view");

                        // This flag alone defaults to true, so a response without
                        // "app_offline_check" keeps offline checking on.
                        boolean appOfflineCheckSetting = resultObject.optBoolean("app_offline_check", true);
                        settingsStore.setAppOfflineCheck(appOfflineCheckSetting);

                        boolean cadCanview = resultObject.optBoolean("cad_view");
                        settingsStore.setCadCanView(cadCanview);

                        boolean deliverySupport = resultObject.optBoolean("delivery_support");
                        settingsStore.setDeliverySupport(deliverySupport);

                        boolean dlpAi = resultObject.optBoolean("dlp_ai");
                        settingsStore.setDlpAi(dlpAi);

                        boolean isOpenAv = resultObject.optBoolean("open_av");
                        settingsStore.setOpenAv(isOpenAv);

                        boolean isExtractPkg = resultObject.optBoolean("extract_pkg");
                        settingsStore.setExtractPkg(isExtractPkg);

                        applyCustomizeSetting(resultObject);
                    } else {
                        Log.e("DisableUserSpace", "Get disable user space state failed!");
                    }
                } else {
                    Log.e("DisableUserSpace", "Get disable user space state failed!");
                }
                // Reached on every path, including failures; callback must not be null.
                callback.onSettingsLoaded();
            }
        });

        RequestEngine.execute(getFunctionsTask);
    }

    // The "customize_setting" field holds a nested JSON string; ADFS login is on when its "adfs" value is "ADFS".
    private void applyCustomizeSetting(JSONObject result) {
        try {
            String customize_setting = result.optString("customize_setting");
            // If "customize_setting" is absent, optString gives "" and parsing it throws, so the
            // catch sets ADFS to false.
            JSONObject customJsonObj = new JSONObject(customize_setting);
            // The comparison is exact and case-sensitive: "adfs" or "Adfs" leaves ADFS off.
            settingsStore.setADFS(customJsonObj.optString("adfs", "").equals("ADFS"));
        } catch (Exception e) {
            e.printStackTrace();
            settingsStore.setADFS(false);
        }
    }
}
