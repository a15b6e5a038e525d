/*
 * Keeps the server addresses and login settings that the app builds request URLs from, in one
 * SharedPreferences file reached through a lazily created singleton. init must run before any
 * method that touches mPrefes, because that field stays null until then. Getters fall back to
 * defaults when a key is absent, and the master address default comes from the static
 * MASTER_BASE_URL, which initpublic or initprivate60 overwrite. URL builders such as
 * getUpdateInfoURI and getContentURIForVersion append the fixed "/v2" segment to a stored base,
 * and most address setters strip one trailing slash before saving. The offline-check flag lives
 * only in memory.
 */
package com.zalsatec.baselibrary.util.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.HTTP_REQUEST_CHOICE;

public class DynamicURIBase {
    private static final String KEY_PREINSTALL_DOMAIN = "key_preinstall_domain";
    private static final String KEY_MASTER_BASE_URI = "master_base_uri";
    private static final String KEY_CONTENT_BASE_URI = "content_base_uri";
    private static final String KEY_ENTERPRISE_AUTH_URI = "enterprise_auth_uri";
    private static final String KEY_ENTERPRISE_CODE = "enterprise_code";
    private static final String KEY_ENTERPRISE_CODE_AUTH_URI = "enterprise_code_auth_uri";

    private static final String KEY_ENT_SSO_URL = "ent_sso_url";                  // 地址或域名
    private static final String KEY_ENT_SSO_LOGIN_TYPE = "ent_sso_login_type";    // 登录类型
    private static final String KEY_ENT_SSO_BTN_NAME = "ent_sso_name";            // 登录按钮的显示名称

    private static final String KEY_IS_ENTERPRISE_ADDRESS_AUTH = "is_enterprise_address_auth";

    private static final String KEY_ENABLE_DEFAULT_BOX_AUTH = "enable_default_box_auth";
    private static final String KEY_ENABLE_ENTERPRISE_AUTH = "enable_enterprise_auth";
    /**
     * Fallback for getMasterURI when no master address is stored. It is read at each call, so a
     * later initpublic or initprivate60 changes the result until setMasterURI saves a value.
     */
    private static String MASTER_BASE_URL = "";
    private static final String PREFERENCES_NAME = "dynamic_url";
    /**
     * Appended by getMasterURIForVersion and getContentURIForVersion through getVersion.
     */
    private static final String VERSION = "/v2";

    public static final String AD_BOX = "ad_box";
    public static final String SSO_BOX = "sso_box";
    public static final String ONLY_AD = "only_ad";
    public static final String ONLY_BOX = "only_box";
    public static final String SSO_REDIRECT = "sso_redirect";

    /**
     * Null until init runs, and every preference getter and setter dereferences it, so calling any
     * of them earlier throws NullPointerException.
     */
    private SharedPreferences mPrefes;

    /**
     * Held only in memory and never saved to preferences, so it starts as true in each new
     * process. Access goes through the synchronized accessors below.
     */
    private boolean offLineCheck = true;

    private DynamicURIBase() {
    }

    /**
     * Holder class idiom: the JVM creates the instance once, the first time getInstance touches
     * Holder, and class initialisation makes that creation thread-safe without explicit locking.
     */
    private static class Holder {
        private static DynamicURIBase instance = new DynamicURIBase();
    }

    public static DynamicURIBase getInstance() {
        return Holder.instance;
    }

    public void initpublic() {
        MASTER_BASE_URL = "https://console.zbox.filez.com";
    }

    public void initprivate60() {
        MASTER_BASE_URL = "";
    }

    public void init(Context context) {
        mPrefes = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Placed after the assignment so any preference access reached through the router finds
        // mPrefes already set.
        RouterController.methodRouter(this, "init");
    }

    public String getUpdateInfoURI() {
        // Result is master base + "/v2" + "/app/info/get?acct_id=" + account id + "&language=" +
        // code. For example, base "host" with account 7 and a zh_CN locale gives
        // "host/v2/app/info/get?acct_id=7&language=zh". A null ContextBase.accountId is
        // concatenated as the text "null".
        String uri = getMasterURIForVersion().concat("/app/info/get?acct_id=" + ContextBase.accountId);
        uri = uri.concat("&language=" + getCurrentLanguage(ContextBase.getInstance()));
        return uri;
    }

    public String getCurrentLanguage(Context context) {
        String locale = context.getResources().getConfiguration().locale.toString();
        // The "en" test runs first, so any locale string containing "en" maps to "en". For
        // example, "zh_CN" gives "zh", "zh_TW" gives "tw" and "fr_FR" falls through to "en".
        if (locale.contains("en")) {
            return "en";
        } else if (locale.contains("zh")) {
            if (locale.contains("cn") || locale.contains("CN")) {
                return "zh";
            } else {
                return "tw";//繁体中文
            }
        } else {
            return "en";
        }
    }

    public String getMasterURIForVersion() {
        return getMasterURI().concat(getVersion());
    }

    public String getMasterURI() {
        // A stored value wins; the static default is used only when the key is absent, which
        // includes the state after clear().
        return mPrefes.getString(KEY_MASTER_BASE_URI, MASTER_BASE_URL);
    }

    public void setMasterURI(String masterURI) {
        // Only one trailing slash is removed, so "a//" becomes "a/". A null argument throws
        // NullPointerException here, before anything is written.
        if (masterURI.endsWith("/")) {
            masterURI = masterURI.substring(0, masterURI.length() - 1);
        }
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putString(KEY_MASTER_BASE_URI, masterURI);
        // commit writes synchronously, so the new address is on disk before the method returns.
        editor.commit();
    }

    public void setPreinstallDomain(String domain) {
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putString(KEY_PREINSTALL_DOMAIN, domain);
        editor.commit();
    }

    public String getPreinstallDomain() {
        return mPrefes.getString(KEY_PREINSTALL_DOMAIN, "");
    }

    public void clear() {
        SharedPreferences.Editor editor = mPrefes.edit();
        // Removes every key in this file, including the master, content and enterprise values, so
        // every getter returns its default afterwards.
        editor.clear();
        editor.commit();
    }

    public void setEnterpriseSsoUrl(String enterpriseSso) {
        // Null or empty input skips the trimming and is stored as it is.
        if (!TextUtils.isEmpty(enterpriseSso)) {//去掉最后面的"/"
            if (enterpriseSso.endsWith("/")) {
                enterpriseSso = enterpriseSso.substring(0, enterpriseSso.length() - 1);
            }
        }
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putString(KEY_ENT_SSO_URL, enterpriseSso);
        // apply updates the in-memory values at once and writes to disk in the background, unlike
        // the commit used by most other setters here.
        editor.apply();
    }

    public String getEnterpriseSsoUrl() {
        return mPrefes.getString(KEY_ENT_SSO_URL, "");
    }

    public void setEnterpriseSsoLoginType(String loginType) {
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putString(KEY_ENT_SSO_LOGIN_TYPE, loginType);
        editor.apply();
    }

    public String getEnterpriseSsoLoginType() {
        return mPrefes.getString(KEY_ENT_SSO_LOGIN_TYPE, "");
    }

    public void setEnterpriseLoginBtnName(String loginBtnName) {
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putString(KEY_ENT_SSO_BTN_NAME, loginBtnName);
        editor.apply();
    }

    public String getEnterpriseLoginBtnName() {
        return mPrefes.getString(KEY_ENT_SSO_BTN_NAME, "");
    }

    /**
     * Drops the three SSO keys and the enterprise auth address only. The enterprise code, its auth
     * address, the address-auth flag and both enable flags are kept.
     */
    public void clearEnterpriseSetting() {
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.remove(KEY_ENT_SSO_BTN_NAME);
        editor.remove(KEY_ENT_SSO_LOGIN_TYPE);
        editor.remove(KEY_ENT_SSO_URL);
        editor.remove(KEY_ENTERPRISE_AUTH_URI);
        editor.apply();
    }

    public void setEnterpriseAuthIsAddress(boolean isAddress) {
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putBoolean(KEY_IS_ENTERPRISE_ADDRESS_AUTH, isAddress);
        editor.commit();
    }

    public boolean getEnterpriseAuthIsAddress() {
        // Defaults to true when never set.
        return mPrefes.getBoolean(KEY_IS_ENTERPRISE_ADDRESS_AUTH, true);
    }

    public String getEnterpriseAuthURI() {
        return mPrefes.getString(KEY_ENTERPRISE_AUTH_URI, "");
    }

    public String getEnterpriseAuthURIFull() {
        // The query always asks for language zh, whatever getCurrentLanguage would return. With no
        // address stored, the result starts with an empty base.
        return getEnterpriseAuthURI().concat(HTTP_REQUEST_CHOICE.ENTAUTH.getRequestKey()
                + "?source=android&language=zh");
    }

    public void setEnterpriseAuthURI(String enterpriseAuthURI) {
        // Trims one trailing slash like setMasterURI; a null argument throws before anything is
        // written.
        if (enterpriseAuthURI.endsWith("/")) {
            enterpriseAuthURI = enterpriseAuthURI.substring(0, enterpriseAuthURI.length() - 1);
        }
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putString(KEY_ENTERPRISE_AUTH_URI, enterpriseAuthURI);
        editor.commit();
    }

    public void setEnterpriseCode(String enterpriseCode) {
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putString(KEY_ENTERPRISE_CODE, enterpriseCode);
        editor.commit();
    }

    public String getEnterpriseCode() {
        return mPrefes.getString(KEY_ENTERPRISE_CODE, "");
    }

    public void setEnterpriseCodeAuthUri(String enterpriseAuthUri) {
        // Stored exactly as given, with no trailing-slash trimming.
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putString(KEY_ENTERPRISE_CODE_AUTH_URI, enterpriseAuthUri);
        editor.commit();
    }

    public String getEnterpriseCodeAuthUri() {
        return mPrefes.getString(KEY_ENTERPRISE_CODE_AUTH_URI, "");
    }

    public String getEnterpriseCodeAuthUriFull() {
        // Same suffix as getEnterpriseAuthURIFull, built on the code-based address instead.
        return getEnterpriseCodeAuthUri().concat(HTTP_REQUEST_CHOICE.ENTAUTH.getRequestKey()
                + "?source=android&language=zh");
    }

    public void setContentURI(String uri, String accountId) {
        // If either argument is null or empty, any earlier stored value is left untouched.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(accountId)) {
            return;
        }
        SharedPreferences.Editor editor = mPrefes.edit();
        // Stored as a plain concatenation with no separator; for example, "base/" and "42" give
        // "base/42".
        editor.putString(KEY_CONTENT_BASE_URI, uri + accountId);
        editor.commit();
    }

    public String getContentURIForVersion() {
        // With no content address stored, this returns just "/v2".
        return mPrefes.getString(KEY_CONTENT_BASE_URI, "").concat(getVersion());
    }

    public String getVersion() {
        return VERSION;
    }

    public boolean enableDefaultBoxAuth() {
        // Defaults to true when unset, unlike enableEnterpriseAuth, which defaults to false.
        return mPrefes.getBoolean(KEY_ENABLE_DEFAULT_BOX_AUTH, true);
    }

    public void setEnableDefaultBoxAuth(boolean enable) {
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putBoolean(KEY_ENABLE_DEFAULT_BOX_AUTH, enable);
        editor.commit();
    }

    public boolean enableEnterpriseAuth() {
        return mPrefes.getBoolean(KEY_ENABLE_ENTERPRISE_AUTH, false);
    }

    public void setEnableEnterpriseAuth(boolean enable) {
        SharedPreferences.Editor editor = mPrefes.edit();
        editor.putBoolean(KEY_ENABLE_ENTERPRISE_AUTH, enable);
        editor.commit();
    }

    public String getUpgradeURI() {
        // Unlike the other master-based URLs, this one has no "/v2" segment.
        return getMasterURI().concat("/client/android/bin/LenovoBox.xml");
    }

    /**
     * Synchronized together with getOfflineCheck, so a change made on one thread is seen by
     * readers on other threads.
     */
    public synchronized void setOfflineCheck(boolean check) {
        offLineCheck = check;
    }

    public synchronized boolean getOfflineCheck() {
        return offLineCheck;
    }
}
