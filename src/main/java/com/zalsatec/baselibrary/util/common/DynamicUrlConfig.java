/*
 * Keeps the app's server addresses and enterprise login settings in a private SharedPreferences
 * file, exposed through a lazily created singleton. init must run first, because every preference
 * getter and setter reads through the handle it opens. The setters for the master, enterprise auth
 * and SSO addresses trim one trailing slash, so the getters can append paths such as the version
 * segment. The master address falls back to a static default that initpublic or initprivate60
 * sets. An in-memory offline-check flag sits beside the stored values.
 */
package com.zalsatec.baselibrary.util.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.HTTP_REQUEST_CHOICE;

import java.util.Locale;

public class DynamicUrlConfig {

  private static final String PREFERENCES_NAME = "dynamic_url";

  /**
   * Preference keys; clear removes all of them, while clearEnterpriseSetting removes only the SSO
   * and enterprise auth address keys.
   */
  private static final String KEY_MASTER_BASE_URI = "master_base_uri";
  private static final String KEY_CONTENT_BASE_URI = "content_base_uri";
  private static final String KEY_ENABLE_ENTERPRISE_AUTH = "enable_enterprise_auth";
  private static final String KEY_ENTERPRISE_CODE = "enterprise_code";
  private static final String KEY_ENTERPRISE_CODE_AUTH_URI = "enterprise_code_auth_uri";
  private static final String KEY_ENTERPRISE_AUTH_URI = "enterprise_auth_uri";
  private static final String KEY_ENT_SSO_BTN_NAME = "ent_sso_name";
  private static final String KEY_ENT_SSO_LOGIN_TYPE = "ent_sso_login_type";
  private static final String KEY_ENT_SSO_URL = "ent_sso_url";
  private static final String KEY_ENABLE_DEFAULT_BOX_AUTH = "enable_default_box_auth";
  private static final String KEY_IS_ENTERPRISE_ADDRESS_AUTH = "is_enterprise_address_auth";

  private static final String KEY_PREINSTALL_DOMAIN = "key_preinstall_domain";

  public static final String AD_BOX = "ad_box";
  public static final String ONLY_BOX = "only_box";
  public static final String ONLY_AD = "only_ad";
  public static final String SSO_REDIRECT = "sso_redirect";
  public static final String SSO_BOX = "sso_box";

  public String getVersion() {
    return VERSION;
  }

  private static final String VERSION = "/v2";


  /**
   * Null until init runs; every preference method reads through it.
   */
  private SharedPreferences mPrefes;
  /**
   * Default master address, used only when no master URI is stored; it is static and replaced by
   * initpublic or initprivate60.
   */
  private static String MASTER_BASE_URL = "";
  /**
   * Held only in memory, starts true, and is read and written under the instance lock.
   */
  private boolean offLineCheck = true;

  private DynamicUrlConfig() {
  }

  /**
   * INSTANCE is built when getInstance first loads this holder class, which the JVM does once and
   * thread-safely.
   */
  private static class InstanceHolder {

    private static DynamicUrlConfig INSTANCE = new DynamicUrlConfig();
  }

  public static DynamicUrlConfig getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public boolean getEnterpriseAuthIsAddress() {
    // Defaults to true when nothing has been stored.
    return mPrefes.getBoolean(KEY_IS_ENTERPRISE_ADDRESS_AUTH, true);
  }

  public void setEnterpriseAuthIsAddress(boolean isAddressAuth) {
    Editor editor = mPrefes.edit();
    editor.putBoolean(KEY_IS_ENTERPRISE_ADDRESS_AUTH, isAddressAuth);
    // commit writes to disk before returning, unlike the apply calls used by the SSO setters.
    editor.commit();
  }


  public boolean enableDefaultBoxAuth() {
    return mPrefes.getBoolean(KEY_ENABLE_DEFAULT_BOX_AUTH, true);
  }

  public void setEnableDefaultBoxAuth(boolean enabled) {
    Editor editor = mPrefes.edit();
    editor.putBoolean(KEY_ENABLE_DEFAULT_BOX_AUTH, enabled);
    editor.commit();
  }

  public boolean enableEnterpriseAuth() {
    // Unlike the other auth flags, this one defaults to false.
    return mPrefes.getBoolean(KEY_ENABLE_ENTERPRISE_AUTH, false);
  }

  public void setEnableEnterpriseAuth(boolean enabled) {
    Editor editor = mPrefes.edit();
    editor.putBoolean(KEY_ENABLE_ENTERPRISE_AUTH, enabled);
    editor.commit();
  }

  public String getEnterpriseCode() {
    return mPrefes.getString(KEY_ENTERPRISE_CODE, "");
  }

  public void setEnterpriseCode(String code) {
    Editor editor = mPrefes.edit();
    editor.putString(KEY_ENTERPRISE_CODE, code);
    editor.commit();
  }

  public String getEnterpriseCodeAuthUri() {
    return mPrefes.getString(KEY_ENTERPRISE_CODE_AUTH_URI, "");
  }

  public void setEnterpriseCodeAuthUri(String uri) {
    Editor editor = mPrefes.edit();
    editor.putString(KEY_ENTERPRISE_CODE_AUTH_URI, uri);
    editor.commit();
  }

  public String getEnterpriseAuthURI() {
    return mPrefes.getString(KEY_ENTERPRISE_AUTH_URI, "");
  }

  public void setEnterpriseAuthURI(String uri) {
    String burl = uri;
    if (burl.endsWith("/")) {
      burl = burl.substring(0, burl.length() - 1);
    }
    Editor editor = mPrefes.edit();
    editor.putString(KEY_ENTERPRISE_AUTH_URI, burl);
    editor.commit();
  }

  public String getPreinstallDomain() {
    return mPrefes.getString(KEY_PREINSTALL_DOMAIN, "");
  }

  public void setPreinstallDomain(String domain) {
    Editor editor = mPrefes.edit();
    editor.putString(KEY_PREINSTALL_DOMAIN, domain);
    editor.commit();
  }

  /**
   * 返回验证跳转地址
   *
   * @return
   */
  public String getEnterpriseAuthURIFull() {
    // Reads the stored, slash-trimmed address and appends the ENTAUTH request key plus a fixed
    // query; if nothing is stored, the result starts with the key alone.
    String address = mPrefes.getString(KEY_ENTERPRISE_AUTH_URI, "");

    address += HTTP_REQUEST_CHOICE.ENTAUTH.getRequestKey() + "?source=android&language=zh";
    return address;
  }

  /**
   * 返回验证跳转地址
   *
   * @return
   */
  public String getEnterpriseCodeAuthUriFull() {
    String address = mPrefes.getString(KEY_ENTERPRISE_CODE_AUTH_URI, "");
    address += HTTP_REQUEST_CHOICE.ENTAUTH.getRequestKey() + "?source=android&language=zh";
    return address;
  }

  public String getEnterpriseLoginBtnName() {
    return mPrefes.getString(KEY_ENT_SSO_BTN_NAME, "");
  }

  public void setEnterpriseLoginBtnName(String name) {
    Editor editor = mPrefes.edit();
    editor.putString(KEY_ENT_SSO_BTN_NAME, name);
    // apply updates the in-memory values at once and writes to disk in the background.
    editor.apply();
  }

  public String getEnterpriseSsoLoginType() {
    return mPrefes.getString(KEY_ENT_SSO_LOGIN_TYPE, "");
  }

  public void setEnterpriseSsoLoginType(String type) {
    Editor editor = mPrefes.edit();
    editor.putString(KEY_ENT_SSO_LOGIN_TYPE, type);
    editor.apply();
  }

  public String getEnterpriseSsoUrl() {
    return mPrefes.getString(KEY_ENT_SSO_URL, "");
  }

  public void setEnterpriseSsoUrl(String url) {

    String burl = url;
    // Null or empty values skip trimming and are stored as given.
    if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
      burl = burl.substring(0, burl.length() - 1);
    }

    Editor editor = mPrefes.edit();
    editor.putString(KEY_ENT_SSO_URL, burl);
    editor.apply();
  }

  /**
   * Leaves the enable flags, the enterprise code and the code auth address in place.
   */
  public void clearEnterpriseSetting() {
    Editor editor = mPrefes.edit();
    editor.remove(KEY_ENT_SSO_BTN_NAME);
    editor.remove(KEY_ENT_SSO_LOGIN_TYPE);
    editor.remove(KEY_ENT_SSO_URL);
    editor.remove(KEY_ENTERPRISE_AUTH_URI);
    editor.apply();
  }

  public String getMasterURI() {
    // A stored value wins; MASTER_BASE_URL is returned only when the key is absent, so changing it
    // does not override a saved address.
    return mPrefes.getString(KEY_MASTER_BASE_URI, MASTER_BASE_URL);
  }

  public void setMasterURI(String uri) {
    String burl = uri;
    if (burl.endsWith("/")) {
      burl = burl.substring(0, burl.length() - 1);
    }
    Editor editor = mPrefes.edit();
    editor.putString(KEY_MASTER_BASE_URI, burl);
    editor.commit();
  }

  public String getMasterURIForVersion() {
    return mPrefes.getString(KEY_MASTER_BASE_URI, MASTER_BASE_URL).concat(VERSION);
  }


  public String getContentURIForVersion() {
    // With no stored content address, this returns just "/v2".
    return mPrefes.getString(KEY_CONTENT_BASE_URI, "").concat(VERSION);
  }

  public void setContentURI(String uri, String bucket) {
    // If either part is empty, the previously stored value stays untouched.
    if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(bucket)) {
      return;
    }

    Editor editor = mPrefes.edit();
    editor.putString(KEY_CONTENT_BASE_URI, uri + bucket);
    editor.commit();
  }

  public synchronized boolean getOfflineCheck() {
    return offLineCheck;
  }

  public synchronized void setOfflineCheck(boolean checkable) {
    offLineCheck = checkable;
  }

  /**
   * initialize with sharedpreference
   *
   * @param ctx
   */
  public void init(Context ctx) {
    // Must precede any preference access; after it is set, this object is passed to
    // ActivityLauncher.invokeMethod with the name "init".
    mPrefes = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    ActivityLauncher.invokeMethod(this, "init");
  }

  public void initpublic() {
    MASTER_BASE_URL = "https://master.example";
  }

  public void initprivate60() {
    MASTER_BASE_URL = "";
  }

  public void clear() {
    Editor editor = mPrefes.edit();
    // Removes every key in the file, including the master and content addresses, so getMasterURI
    // then falls back to MASTER_BASE_URL.
    editor.clear();
    editor.commit();
  }

  public String getUpgradeURI() {
    // Built on the unversioned master address.
    return getMasterURI().concat("/client/android/bin/LenovoBox.xml");
  }

  public String getUpdateInfoURI() {
    // Versioned master address plus the account id and the language code from getCurrentLanguage.
    return getMasterURIForVersion().concat("/app/info/get?acct_id=" + ContextBase.accountId)
        .concat("&language=" + getCurrentLanguage(ContextBase.getInstance()));
  }

  public String getCurrentLanguage(Context context) {
    //获取当前语言环境
    Locale locale = context.getResources().getConfiguration().locale;
    String currLanguage = "";
    // Matches on the locale's string form, e.g. "zh_CN" gives "zh", "zh_TW" gives "tw", and
    // "en_US" and "fr_FR" give "en".
    String language = locale.toString();
    if (language.contains("en")) {
      currLanguage = "en";
    } else if (language.contains("zh")) {
      // Both letter cases of the country code are accepted.
      if (language.contains("cn") || language.contains("CN")) {
        currLanguage = "zh";
      } else {
        currLanguage = "tw";
      }

    } else {
      currLanguage = "en";
    }
    return currLanguage;
  }
}
