/*
 * Fetches the server's feature switches asynchronously through GetFunctionsAO and copies each flag
 * into the ParamsBase instance, plus one static field on Constants. Flags are written only when
 * the response code is 200 and the data is non-null, so on any other response the earlier values
 * stay in place. The listener is called after every response, success or not. Callers can
 * therefore continue once the callback arrives, without knowing whether the settings changed.
 */
package com.zalsatec.basecontroller.helper;

import android.util.Log;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.GetFunctionsAO;

import org.json.JSONObject;

public class ConfigurationHelper {
    /**
     * The ParamsBase instance from getInstance(); other code reading that instance sees the flags
     * written here.
     */
    private ParamsBase mParamsBase;

    public ConfigurationHelper() {
        this.mParamsBase = ParamsBase.getInstance();
    }

    public void getFunctions(final GetFunctionsListener getFunctionsListener) {
        GetFunctionsAO ao = new GetFunctionsAO(new GetFunctionsAO.OnGetFunctionsListener() {
            @Override
            public void OnGetFunctionsResult(int code, JSONObject data) {
                if (code == 200) {
                    if (data != null) {
                        // org.json's optBoolean returns false when a key is missing or is not a
                        // boolean, so a switch absent from the response is turned off.
                        boolean disableUserSpace = data.optBoolean("disable_personal_space");
                        mParamsBase.setDisablePersonalSpace(disableUserSpace);
                        boolean isOpenFullTextSearch = data.optBoolean("open_fts");
                        mParamsBase.setIsOpenFts(isOpenFullTextSearch);
                        // This switch goes into a static field on Constants rather than into
                        // ParamsBase.
                        Constants.ONLINE_MEDIA_PREVIEW = data.optBoolean("video_view");
                        // Unlike the other switches, this one defaults to true, so a response
                        // without app_offline_check leaves the offline check on.
                        boolean appOfflineSwitch = data.optBoolean("app_offline_check", true);
                        mParamsBase.setAppOfflineCheck(appOfflineSwitch);
                        boolean cadCanView = data.optBoolean("cad_view");
                        mParamsBase.setCadCanView(cadCanView);
                        boolean deliverySupport = data.optBoolean("delivery_support");
                        mParamsBase.setDeliverySupport(deliverySupport);
                        boolean newPrivacy = data.optBoolean("dlp_ai");
                        mParamsBase.setDlpAi(newPrivacy);
                        boolean openAV = data.optBoolean("open_av");
                        mParamsBase.setOpenAv(openAV);
                        boolean unzipByServer = data.optBoolean("extract_pkg");
                        mParamsBase.setExtractPkg(unzipByServer);
                        // Runs only on the success path, so the ADFS flag is left untouched when
                        // the request fails.
                        readCustomSetting(data);
                    } else {
                        Log.e("DisableUserSpace", "Get disable user space state failed!");
                    }
                } else {
                    Log.e("DisableUserSpace", "Get disable user space state failed!");
                }
                // Reached on both the success and the failure path, so the listener must not be
                // null.
                getFunctionsListener.getFuctionsResult();
            }
        });
        // The request runs asynchronously: getFunctions returns before the response arrives and
        // before the listener is called.
        AsyncOperationEngine.submitOperation(ao);
    }

    public interface GetFunctionsListener {
        void getFuctionsResult();
    }

    /**
     * 读取adfs单点登陆的设置
     */
    private void readCustomSetting(JSONObject data) {
        try {
            /**
             * {
             * "adfs": "ADFS",
             * }
             */
            String customizeSettingStr = data.optString("customize_setting");
            // customize_setting holds JSON as a string. If the key is missing, optString gives an
            // empty string, and new JSONObject("") throws, which sends control to the catch below.
            JSONObject customizeSettingJson = new JSONObject(customizeSettingStr);
            // The match is exact and case-sensitive: "ADFS" turns the flag on, while "adfs" or a
            // missing key turns it off.
            mParamsBase.setADFS(customizeSettingJson.optString("adfs","").equals("ADFS"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure switches ADFS off instead of leaving the earlier value.
            mParamsBase.setADFS(false);
        }
    }
}
