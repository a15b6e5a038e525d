/*
 * Parses a JSON object's "marne_sso_configs" array into a list of login configurations, one entry
 * per array element. fromJson copies each element's string fields and pulls appId out of the
 * nested "configuration" value, which is itself JSON text that gets parsed separately. hasConfigs
 * reports whether any entries were found. The nested AuthLoginConfig is Serializable and carries
 * the copied strings.
 */
package com.zalsatec.authmodule.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthLoginEntity {

    public ArrayList<AuthLoginConfig> authLoginConfigs;

    /**
     * True only when the list exists and holds at least one entry; fromJson always sets a list, so
     * only a directly constructed entity can have null here.
     */
    public boolean hasConfigs() {
        return authLoginConfigs != null && authLoginConfigs.size() > 0;
    }

    public static AuthLoginEntity fromJson(JSONObject jsonObject) {
        AuthLoginEntity result = new AuthLoginEntity();

        // The list is attached before parsing, so a missing or non-array key yields an entity with
        // an empty list rather than null.
        ArrayList<AuthLoginConfig> authLoginConfigs = new ArrayList<>();
        result.authLoginConfigs = authLoginConfigs;

        JSONArray jsonArray = jsonObject.optJSONArray("marne_sso_configs");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                AuthLoginConfig authLoginConfig = new AuthLoginConfig();
                JSONObject config = jsonArray.optJSONObject(i);
                // optString returns an empty string for absent keys, so every field is non-null
                // after parsing.
                String id = config.optString("id");
                String name = config.optString("name");
                String serviceType = config.optString("serviceType");
                String url = config.optString("url");
                String icon = config.optString("icon");
                String terminal = config.optString("terminal");
                String defaultLogin = config.optString("defaultLogin");
                String codeCallbackUrl = config.optString("codeCallbackUrl");

                // This value is JSON text, not an object; if it is absent or malformed, the
                // JSONException is caught, appId stays empty, and the entry is still added with
                // its other fields.
                String configuration = config.optString("configuration");
                String appId = "";
                try {
                    JSONObject jsonObjectconfiguration = new JSONObject(configuration);
                    appId = jsonObjectconfiguration.optString("appId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                authLoginConfig.id = id;
                authLoginConfig.name = name;
                authLoginConfig.serviceType = serviceType;
                authLoginConfig.url = url;
                authLoginConfig.icon = icon;
                authLoginConfig.terminal = terminal;
                authLoginConfig.defaultLogin = defaultLogin;
                authLoginConfig.codeCallbackUrl = codeCallbackUrl;
                authLoginConfig.appId = appId;

                authLoginConfigs.add(authLoginConfig);
            }
        }
        return result;
    }

    public static class AuthLoginConfig implements Serializable {
        public String id;
        public String name;
        public String serviceType;
        public String url;
        public String icon;
        public String terminal;
        public String defaultLogin;
        public String codeCallbackUrl;
        public String appId;

        /**
         * Matches only the exact lowercase text "true"; "TRUE", " true" or null all give false.
         */
        public static boolean isDefaultLogin(String defaultLogin) {
            return TextUtils.equals("true", defaultLogin);
        }

    }
}
