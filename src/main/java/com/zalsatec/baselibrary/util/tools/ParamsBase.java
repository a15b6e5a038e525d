/*
 * Keeps the app's saved settings and per-user state in the default SharedPreferences, exposed as
 * one process-wide instance through getInstance. init must run first: it fetches the preferences
 * and one Editor, and from then on every getter reads through the former while every setter puts a
 * value on the shared Editor and commits it at once. Most keys are fixed strings, but several are
 * suffixes joined to a caller-supplied host, hash, domain, user id or path type, so each such
 * caller value gets its own entry. A few methods do more than read or write one value: they build
 * download paths from stored values, pack or unpack JSON, map a stored int back to a Logger.Level,
 * or return whatever RouterController.methodRouter yields for their own name.
 */
package com.zalsatec.baselibrary.util.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond the two preference handles set by init. The string values of the key
 * constants below are the names already written to disk, so changing any of them makes previously
 * saved data unreachable under the new name.
 */
public class ParamsBase {

    /**
     * These are the values setSort is expected to store. When nothing is stored for a path type,
     * getSortpublic falls back to SORT_DESC and getSortprivate60 to SORT_ASC.
     */
    public static final String SORT_DESC = "desc";
    public static final String SORT_ASC = "asc";
    /**
     * Used as a suffix, not a whole key. setIsReceivePush and getIsReceivePush append it to a
     * hash, and a hash with no entry reads as SET_RECEIVE_PUSH_DEFAULT, which is true.
     */
    public static final String SET_RECEIVE_PUSH = "set_receive_push";
    public static final boolean SET_RECEIVE_PUSH_DEFAULT = true;
    public static final String CUSTOM_NODES_SORT = "custom_nodes_sort_new";

    public static final String RSA_KEY_STRING = "rsa_key_string";
    //保存 邮件检查状态
    private static final String EMAIL_CHECK = "email_check";

    public static final String SET_STRING_SPACE_DEFAULT = "0 k";
    public static final String SET_STRING_SPACE_USED = "space_used_string";
    /**
     * The long space keys are suffixes joined to a host, so each host keeps its own used and total
     * figures. For example, host "srv1" gives the key "srv1space_used_long".
     */
    public static final String SET_LONG_SPACE_USED = "space_used_long";
    public static final String SET_STRING_SPACE_ALL = "space_all_string";
    public static final String SET_LONG_SPACE_ALL = "space_all_long";
    public static final String SET_SUB_ACCOUNT = "master_account";
    public static final String SET_REAL_SUB_ACCOUNT = "real_master_account";
    public static final String SET_PASSWD = "passwd";
    public static final String SET_DOMAIN = "domain";
    public static final String SET_USER_ID = "user_id";
    public static final String SET_USER_NAME = "user_name";
    public static final String SET_USER_ROLE = "user_role";
    /**
     * Also a host suffix, read and written by isPreviewSupport and setPreviewSupport.
     */
    public static final String SET_PREVIEW_SUPPORT = "preview_support";
    public static final String AD_AUTH_TIME_ID = "ad_auth_time_id";
    public static final String AD_AUTH_DN_NAME = "ad_auth_dn_name";

    /**
     * Suffix joined to a user id by getDownloadPosition, so each user id can have its own download
     * directory entry.
     */
    public static final String SET_DOWNLOAD_POSITION = "download_position";
    public static final String SET_FINISH_APP = "finish_app";
    public static final String SET_FIRST_TIME = "first_time";
    public static final String HINT_APPROVE_DIALOG = "hint_approve_dialog";
    public static final String SET_REGION_ID = "region_id";
    public static final boolean SET_SUB_ACCOUNT_DEFAULT = false;
    public static final boolean SET_REAL_SUB_ACCOUNT_DEFAULT = true;


    /**
     * SHARE_MINI_PROGRAM and MAI_DIAN_COLLECT are hash suffixes. MAI_DIAN_INFO is a fixed key
     * whose value is the text form of a JSONArray.
     */
    private static final String SHARE_MINI_PROGRAM = "share_mini_program";
    private static final String MAI_DIAN_COLLECT = "mai_dian_collect";
    private static final String MAI_DIAN_INFO = "mai_dian_info";

    private static final String GUESTURE_LOCK_PASSWORD = "guesture_lock_password";
    private static final String OPEN_GUESTURE = "open_guesture";
    private static final String REQUEST_SESSION_ID = "request_session_id";
    private static final String USER_COLOR = "user_color";
    private static final String ANDROID_ID = "android_id";
    private static final String EXTRACT_PKG = "extract_pkg";
    private static final String DISABLE_PERSONAL_SPACE = "disable_personal_space";
    private static final String OPEN_FTS = "open_fts";
    private static final String APP_OFFLINE_CHECK = "app_offline_check";
    private static final String DELIVERY_SUPPORT = "delivery_support";
    private static final String DLP_AI = "dlp_ai";
    private static final String OPEN_AV = "open_av";
    private static final String REAL_NAME_AUTHENTICATION = "real_name_authentication";
    private static final String GUEST_MODE = "guest_mode";
    private static final String ADFS = "adfs";
    private static final String PREFIX_OF_UPLOADING_PICTURE = "prefix_of_uploading_picture";
    private static final String USER_ROLE_ID = "user_role_id";
    public static final String USER_LOCAL_QUOTA = "use_local_quota";
    private static final String SELF_SPACE_NAME_ZH = "Self_SPACE_NAME_ZH";
    private static final String SELF_SPACE_NAME_EN = "Self_SPACE_NAME_EN";
    private static final String COMPANY_SPACE_NAME_ZH = "company_space_name_zh";
    private static final String COMPANY_SPACE_NAME_EN = "company_space_name_en";
    private static final String SUPPORT_PREVIEW_TYPE = "support_preview_type";
    private static final String SECONDARY_AUTH_SUPPORT = "secondary_auth_support";
    private static final String SECONDARY_AUTH_TYPE = "secondary_auth_type";
    public static final String WATER_MARK_ENABLED = "watermark_enable";
    public static final String OFFLINE_CONTROL_SWITCH = "offline_control_switch";
    private static final String AUTH_LOGIN_CONFIG = "auth_login_config";
    private static final String COPYPATH_LINK = "copypath_link";

    public static final String SET_SAVE_ACCOUNT = "save_account";
    public static final boolean SET_SAVE_ACCOUNT_DEFAULT = true;
    /**
     * Both handles are null until init runs, so any getter or setter called before init throws
     * NullPointerException. All setters reuse this one Editor. Each commit writes every change
     * pending on it, not only the put just made, and blocks until the write finishes.
     */
    private SharedPreferences mPreference;
    private SharedPreferences.Editor mPEdit;
    public static final String SET_CACHE_ALL = "all";
    public static final String SET_CACHE_WIFI = "wifi";
    public static final String SET_CACHE_NONE = "none";
    public static final String SET_ONLY_WIFI = "set_only_wifi";
    private static final String POPWINDOW_PAGE_UPGRADE = "popwindow_page_upgrade";
    private static final String LINK_MAX_EXPIRATOIN = "link_max_expiratoin";
    private static final String LINK_OPEN_SECURITY = "link_open_security";
    private static final String LINK_OPEN_SMARTSHARE = "link_open_smartshare";
    private static final String IS_PRIVATE_DC = "is_private_dc";
    /**
     * Suffixes joined to a path type; for example "ent" + KEY_SORT gives the key "entsort". Each
     * path type therefore keeps its own sort direction and order field.
     */
    public static final String KEY_ORDERBY = "orderby";
    public static final String KEY_SORT = "sort";
    private static final String CAD_VIEW = "cad_view";

    private static final String IS_DOMAIN_LOGIN = "is_domain_login";
    private static final String LOGAN_LEVEL = "logan_level";

    /**
     * These are the order values setOrderBy is expected to store. getOrderBypublic defaults to
     * ORDERBY_TIME and getOrderByprivate60 defaults to ORDERBY_NAME.
     */
    public static final String ORDERBY_NAME = "name";
    public static final String ORDERBY_TIME = "mtime";
    public static final String ORDERBY_SIZE = "size";
    /**
     * The value is the JSON array text built by setFloatWindowData, holding only neid and pathType
     * pairs.
     */
    private static final String FLOAT_WINDOW_DATA = "FLOAT_WINDOW_DATA";
    private static final String POPWINDOW_LINK_NAME = "popwindow_link_name";
    private static final String IS_FIRST_INSTALL = "is_first_install";

    private static final String LAST_REVIEWED_FOLDER = "last_reviewed_folder";
    private static final String LAST_REVIEWED_SPACE = "last_reviewed_space";
    private static final String LAST_REVIEWED_PREFIX_NEID = "last_reviewed_prefix_neid";
    private static final String LAST_REVIEWED_PARENT_NEID = "last_reviewed_parent_neid";
    private static final String LAST_REVIEWED_PARENT_CURSOR = "last_reviewed_parent_cursor";

    private static final String SECURITY_USER_NAME = "security_user_name";
    /**
     * Both keys are suffixes joined to a domain, so each domain keeps its own user name and switch
     * value.
     */
    private static final String SECURITY_IS_OPEN = "security_classification_switch";

    private static final String DEFAULT_OPEN_NODE = "default_open_node";
    /*登录参数*/
    private static final String LOGIN_PUBLIC_CLOUD = "login_public_cloud";
    /*userinfo接口参数 登录字段*/
    private static final String LOGIN_USERINFO_TYPE = "login_userinfo_type";
    /*接口拆分参数*/
    private static final String HTTP_PARAM_S = "http_param_s";
    /*DocsEdit*/
    private static final String DOCS_EDIT = "docs_edit";
    /*用户权限*/
    private static final String USER_PRIVILEGES = "userPrivileges";
    private static final String LINK_DEFULT_EXPIRATION = "link_defult_expiration";
    public static final String IS_OPEN_APPROVE = "is_open_approve";
    public static final String IS_OPEN_WATERMARK = "is_open_watermark";

    private static final String KEY_FIRST_LIST_METADATA = "_first_list_metadata";
    /*是否开启CONSOLE病毒文件下载*/
    private static final String CONSOLE_VIRUS_FILE_DOWNLOAD = "console_virus_file_download";
    /*是否开启预览文件下载*/
    private static final String DOCUMENT_DOWNLOAD_FILE = "document_download_file";

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private ParamsBase() {
    }

    /**
     * The JVM initializes Holder, and so builds the instance, on the first read of
     * Holder.instance, which happens in getInstance. Class initialization guarantees that only one
     * instance is created even if several threads call getInstance at the same moment.
     */
    private static class Holder {//单例：这是一种被称为懒汉模式
        private static ParamsBase instance = new ParamsBase();
    }

    /**
     * Returns the same object on every call. That object cannot be used until init has been called
     * on it.
     */
    public static ParamsBase getInstance() {
        return Holder.instance;
    }

    /**
     * Call this with any Context before using any other method. The default preferences file
     * belongs to the whole app, so the choice of Context does not change which file is used.
     * Calling init again swaps in fresh handles to the same file.
     */
    public void init(Context context) {
        mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        mPEdit = mPreference.edit();
    }

    public boolean isCadCanView() {
        return mPreference.getBoolean(CAD_VIEW, false);
    }

    public void setCadCanView(boolean able) {
        mPEdit.putBoolean(CAD_VIEW, able);
        mPEdit.commit();
    }

    public void setAndroidID(String id) {
        mPEdit.putString(ANDROID_ID, id);
        mPEdit.commit();
    }

    public String getAndroidId() {
        return mPreference.getString(ANDROID_ID, "");
    }

    public String getUserColor() {
        // Returns "#000000" when no colour has been stored.
        return mPreference.getString(USER_COLOR, "#000000");
    }

    public void setUserColor(String color) {
        mPEdit.putString(USER_COLOR, color);
        mPEdit.commit();
    }

    public void setUserName(String userName) {
        mPEdit.putString(SET_USER_NAME, userName);
        mPEdit.commit();
    }

    public String getUserName() {
        return mPreference.getString(SET_USER_NAME, "");
    }

    public void setUserRole(String userRole) {
        mPEdit.putString(SET_USER_ROLE, userRole);
        mPEdit.commit();
    }

    public String getUserRole() {
        return mPreference.getString(SET_USER_ROLE, "");
    }

    public void setPasswd(String passwd) {
        mPEdit.putString(SET_PASSWD, passwd);
        mPEdit.commit();
    }

    public String getPasswd() {
        return mPreference.getString(SET_PASSWD, "");
    }

    public void setDomain(String domain) {
        mPEdit.putString(SET_DOMAIN, domain);
        mPEdit.commit();
    }

    public String getDomain() {
        return mPreference.getString(SET_DOMAIN, "");
    }

    public void setUserId(String userId) {
        mPEdit.putString(SET_USER_ID, userId);
        mPEdit.commit();
    }

    public String getUserId() {
        // The fallback is "guest", not an empty string, so an empty result cannot be used to
        // detect a missing user id.
        return mPreference.getString(SET_USER_ID, "guest");
    }

    public long getLongSpaceUsed(String host) {
        // The key is host + "space_used_long"; an unknown host reads 0. A null host is
        // concatenated as the text "null", so it shares a single entry with every other null host.
        return mPreference.getLong(host + SET_LONG_SPACE_USED, 0);
    }

    public void setLongSpaceUsed(String host, long longSpaceUsed) {
        mPEdit.putLong(host + SET_LONG_SPACE_USED, longSpaceUsed);
        mPEdit.commit();
    }

    public long getLongSpaceAll(String host) {
        // Same host-prefixed scheme as getLongSpaceUsed, with 0 when the host has no entry.
        return mPreference.getLong(host + SET_LONG_SPACE_ALL, 0);
    }

    public void setLongSpaceAll(String host, long longSpaceAll) {
        mPEdit.putLong(host + SET_LONG_SPACE_ALL, longSpaceAll);
        mPEdit.commit();
    }

    public boolean isPreviewSupport(String host) {
        // Host-prefixed; a host with no entry reads false.
        return mPreference.getBoolean(host + SET_PREVIEW_SUPPORT, false);
    }

    public void setPreviewSupport(String host, boolean previewSupport) {
        mPEdit.putBoolean(host + SET_PREVIEW_SUPPORT, previewSupport);
        mPEdit.commit();
    }

    public boolean getSecondaryAuthSupport() {
        return mPreference.getBoolean(SECONDARY_AUTH_SUPPORT, false);
    }

    public void setSecondaryAuthSupport(boolean support) {
        mPEdit.putBoolean(SECONDARY_AUTH_SUPPORT, support);
        mPEdit.commit();
    }

    public int getSecondaryAuthType() {
        // Stored as an int, with 0 when unset. The meaning of each number is defined by the
        // callers.
        return mPreference.getInt(SECONDARY_AUTH_TYPE, 0);
    }

    public void setSecondaryAuthType(int type) {
        mPEdit.putInt(SECONDARY_AUTH_TYPE, type);
        mPEdit.commit();
    }

    public String getSessionId() {
        return mPreference.getString(REQUEST_SESSION_ID, "");
    }

    public void setSessionId(String id) {
        mPEdit.putString(REQUEST_SESSION_ID, id);
        mPEdit.commit();
    }

    public boolean getDisablePersonalSpaceState() {
        return mPreference.getBoolean(DISABLE_PERSONAL_SPACE, false);
    }

    public void setDisablePersonalSpace(boolean state) {
        mPEdit.putBoolean(DISABLE_PERSONAL_SPACE, state);
        mPEdit.commit();
    }

    public boolean getIsOpenFts() {
        return mPreference.getBoolean(OPEN_FTS, false);
    }

    public void setIsOpenFts(boolean state) {
        mPEdit.putBoolean(OPEN_FTS, state);
        mPEdit.commit();
    }

    public boolean isAppOfflineCheck() {
        return mPreference.getBoolean(APP_OFFLINE_CHECK, false);
    }

    public void setAppOfflineCheck(boolean state) {
        mPEdit.putBoolean(APP_OFFLINE_CHECK, state);
        mPEdit.commit();
    }

    public boolean isDeliverySupport() {
        // Unlike most flags in this class, this one defaults to true, so a device that never
        // stored it treats delivery as supported.
        return mPreference.getBoolean(DELIVERY_SUPPORT, true);
    }

    public void setDeliverySupport(boolean state) {
        mPEdit.putBoolean(DELIVERY_SUPPORT, state);
        mPEdit.commit();
    }

    public boolean isDlpAi() {
        return mPreference.getBoolean(DLP_AI, false);
    }

    public void setDlpAi(boolean state) {
        mPEdit.putBoolean(DLP_AI, state);
        mPEdit.commit();
    }

    public boolean isOpenAv() {
        return mPreference.getBoolean(OPEN_AV, false);
    }

    public void setOpenAv(boolean state) {
        mPEdit.putBoolean(OPEN_AV, state);
        mPEdit.commit();
    }

    public boolean isOpenAvAndDlpAi() {
        // Returns true when either flag is set. For example, dlp false and av true gives true;
        // only both false gives false.
        return isDlpAi() || isOpenAv();
    }

    public boolean isRealNameAuthentication() {
        return mPreference.getBoolean(REAL_NAME_AUTHENTICATION, false);
    }

    public void setIsRealNameAuthentication(boolean state) {
        mPEdit.putBoolean(REAL_NAME_AUTHENTICATION, state);
        mPEdit.commit();
    }

    public boolean getIsGuestMode() {
        return mPreference.getBoolean(GUEST_MODE, false);
    }

    public void setIsGusetMode(boolean state) {
        mPEdit.putBoolean(GUEST_MODE, state);
        mPEdit.commit();
    }

    public String getGuestureLockPassword() {
        return mPreference.getString(GUESTURE_LOCK_PASSWORD, "");
    }

    public void setGuestureLockPassword(String gusetureLockPassword) {
        mPEdit.putString(GUESTURE_LOCK_PASSWORD, gusetureLockPassword);
        mPEdit.commit();
    }

    public void setIsOpenGuesture(boolean open) {
        mPEdit.putBoolean(OPEN_GUESTURE, open);
        mPEdit.commit();
    }

    public boolean getIsOpenGuesture() {
        return mPreference.getBoolean(OPEN_GUESTURE, false);
    }

    public String getRsaKeyString() {
        return mPreference.getString(RSA_KEY_STRING, "");
    }

    public void setRsaKeyString(String key) {
        mPEdit.putString(RSA_KEY_STRING, key);
        mPEdit.commit();
    }

    public void setOfflineControlSwitch(boolean open) {
        mPEdit.putBoolean(OFFLINE_CONTROL_SWITCH, open);
        mPEdit.commit();
    }

    public boolean getOfflineControlSwitch() {
        return mPreference.getBoolean(OFFLINE_CONTROL_SWITCH, false);
    }

    public void setUserRoleId(int roleId) {
        mPEdit.putInt(USER_ROLE_ID, roleId);
        mPEdit.commit();

    }

    public int getUserRoleId() {
        // Defaults to 1, which equals ROLE_MEMBER, when no role has been stored.
        return mPreference.getInt(USER_ROLE_ID, 1);
    }

    /**
     * Role ids are bit flags. ROLE_MEMBER, ROLE_SAFETY, ROLE_BUSINESS and ROLE_SYSTEM are the
     * single bits 1, 2, 4 and 8. ROLE_ADMIN is 7, which is 1|2|4, and ROLE_ALL is 8|1|7, which is
     * 15 (all four bits).
     */
    public static final int ROLE_MEMBER = 1;
    public static final int ROLE_ADMIN = 7;
    public static final int ROLE_SAFETY = 2;
    public static final int ROLE_BUSINESS = 4;
    public static final int ROLE_SYSTEM = 8;
    public static final int ROLE_ALL = ROLE_SYSTEM | ROLE_MEMBER | ROLE_ADMIN;


    public boolean isRoleBusiness() {
        // Tests only the 4 bit. A role id of 7 gives 7&4 = 4, so true. The default 1 gives 0, so
        // false. A role id of 8 also gives false.
        if ((getUserRoleId() & ROLE_BUSINESS) != 0) {
            return true;
        }
        return false;
    }


    public void setUserLocalQuota(int quota) {
        mPEdit.putInt(USER_LOCAL_QUOTA, quota);
        mPEdit.commit();

    }

    public int getUserLocalQuota() {
        // Returns 1 when nothing has been stored.
        return mPreference.getInt(USER_LOCAL_QUOTA, 1);
    }

    public String getLastAdAuthTimeId() {
        return mPreference.getString(AD_AUTH_TIME_ID, "");
    }

    public void setLastAdAuthTimeId(String timeId) {
        mPEdit.putString(AD_AUTH_TIME_ID, timeId);
        mPEdit.commit();
    }

    public void setDefaultAdAuthDnName(String dnName) {
        mPEdit.putString(AD_AUTH_DN_NAME, dnName);
        mPEdit.commit();
    }

    public String getDefaultAdAuthDnNname() {
        return mPreference.getString(AD_AUTH_DN_NAME, "");
    }

    public String getCompanySpaceName(Context context) {
        // Chooses the English or Chinese stored name according to AppUtils.isEn for this context.
        // Each variant falls back to R.string.menu_disk.
        if (AppUtils.isEn(context)) {
            return this.getCompanySpaceNameEn(context);
        }
        return this.getCompanySpaceNameZh(context);

    }

    public String getCompanySpaceNameZh(Context context) {
        // The fallback is resolved from resources at read time, so its text follows the context's
        // locale. A stored value wins whenever the key exists, even if that value is an empty
        // string.
        return mPreference.getString(COMPANY_SPACE_NAME_ZH, context.getString(R.string.menu_disk));
    }

    public void setCompanySpaceNameZh(String spaceName) {

        mPEdit.putString(COMPANY_SPACE_NAME_ZH, spaceName);
        mPEdit.commit();

    }

    public String getCompanySpaceNameEn(Context context) {
        return mPreference.getString(COMPANY_SPACE_NAME_EN, context.getString(R.string.menu_disk));
    }

    public void setCompanySpaceNameEn(String spaceName) {

        mPEdit.putString(COMPANY_SPACE_NAME_EN, spaceName);
        mPEdit.commit();

    }

    public String getSelfSpaceName(Context c) {
        // Always returns the resource string and ignores the names saved by setSelfSpaceNameZh and
        // setSelfSpaceNameEn.
        return c.getString(R.string.menu_personalfile);
    }

    public String getSelfSpaceNameZh(Context context) {
        return mPreference.getString(SELF_SPACE_NAME_ZH, context.getString(R.string.menu_personalfile));
    }

    public void setSelfSpaceNameZh(String spaceName) {

        mPEdit.putString(SELF_SPACE_NAME_ZH, spaceName);
        mPEdit.commit();

    }

    public String getSelfSpaceNameEn(Context context) {
        return mPreference.getString(SELF_SPACE_NAME_EN, context.getString(R.string.menu_personalfile));
    }

    public void setSelfSpaceNameEn(String spaceName) {

        mPEdit.putString(SELF_SPACE_NAME_EN, spaceName);
        mPEdit.commit();

    }

    public String isSupportPreviewType() {
        // Passes this instance and the method name to RouterController.methodRouter and casts the
        // result to String. A null result becomes an empty string.
        Object obj = RouterController.methodRouter(this, "isSupportPreviewType");
        return obj != null ? (String) obj : "";
    }

    public String isSupportPreviewTypepublic() {
        // Both variants read the same key and differ only in their fallback: "owa" here and "" in
        // the private60 variant. Once a value is stored, both return it.
        return mPreference.getString(SUPPORT_PREVIEW_TYPE, "owa");
    }

    public String isSupportPreviewTypeprivate60() {
        return mPreference.getString(SUPPORT_PREVIEW_TYPE, "");
    }

    public void setSupportPreviewType(String supportType) {

        mPEdit.putString(SUPPORT_PREVIEW_TYPE, supportType);
        mPEdit.commit();

    }

    public boolean getWaterMarkState() {
        return mPreference.getBoolean(WATER_MARK_ENABLED, false);

    }

    public void setWaterMarkState(boolean enabled) {
        mPEdit.putBoolean(WATER_MARK_ENABLED, enabled);
        mPEdit.commit();
    }

    public boolean getOpenDLWaterMarkState() {
        // This is a separate entry from getWaterMarkState: it reads is_open_watermark, so the two
        // flags are stored and changed independently.
        return mPreference.getBoolean(IS_OPEN_WATERMARK, false);

    }

    public void setOpenDLWaterMarkState(boolean enabled) {
        mPEdit.putBoolean(IS_OPEN_WATERMARK, enabled);
        mPEdit.commit();
    }

    public void setCustomNodesSort(String sort) {
        mPEdit.putString(CUSTOM_NODES_SORT, sort);
        mPEdit.commit();
    }

    public String getCustomNodesSort() {
        return mPreference.getString(CUSTOM_NODES_SORT, "");
    }

    public boolean getIsOpenApprove() {
        return mPreference.getBoolean(IS_OPEN_APPROVE, false);
    }

    public void setIsOpenApprove(boolean approve) {
        mPEdit.putBoolean(IS_OPEN_APPROVE, approve);
        mPEdit.commit();
    }

    public void setHttpParamS(String params) {
        mPEdit.putString(HTTP_PARAM_S, params);
        mPEdit.commit();
    }

    public String getHttpParamS() {
        return mPreference.getString(HTTP_PARAM_S, "");
    }

    /**
     * 返回当前用户的下载根目录
     *
     * @return 应用的download目录
     */
    public File getUserDowloadRootDir() {
        // Resolves the path for the user in the static ContextBase.userId. Building a File does
        // not create the directory on disk.
        return new File(getDownloadPosition(ContextBase.userId));
    }

    public String getDownloadPosition(String userId) {
        // The default is rebuilt on every call, even when a stored path exists. It names the
        // directory after the stored user name, filtered by StringUtils.StringFilter, not after
        // the userId argument.
        File dir = new File(StorageBase.getAppWorkspace(),
                "download/" + StringUtils.StringFilter(ParamsBase.getInstance().getUserName()));
        // A stored path for userId + "download_position" replaces the computed default entirely.
        return mPreference.getString(userId + SET_DOWNLOAD_POSITION, dir.getAbsolutePath());
    }

    public String getPastVersionDownloadPosition(String pathType, String version, String remotePath) {

        // Example: pathType "ent", version "3" and remotePath "/docs/a.txt" give
        // "pastversion/ent/docs/a.txt/v3." followed by whatever FileTypeUtils.getFileExtension
        // returns; if that is "txt", the path ends in "/v3.txt". The result is relative, and
        // getDefaultDownloadFilePath prefixes the download position to it.
        return "pastversion/" + pathType + remotePath + "/v" + version + "." + FileTypeUtils.getFileExtension(remotePath);

    }

    /**
     * 是否开启病毒文件下载
     */
    public boolean isVirusFileDownload() {
        return mPreference.getBoolean(CONSOLE_VIRUS_FILE_DOWNLOAD, false);
    }

    public void setIsVirusFileDownload(boolean open) {
        mPEdit.putBoolean(CONSOLE_VIRUS_FILE_DOWNLOAD, open);
        mPEdit.commit();
    }

    /**
     * 是否开启预览文件下载
     */
    public boolean isPreviewFileDownload() {
        return mPreference.getBoolean(DOCUMENT_DOWNLOAD_FILE, false);
    }

    public void setPreviewFileDownload(boolean open) {
        mPEdit.putBoolean(DOCUMENT_DOWNLOAD_FILE, open);
        mPEdit.commit();
    }


    public String getLastReviewedFolder() {
        return mPreference.getString(LAST_REVIEWED_FOLDER, "");
    }

    public void setLastReviewedFolder(String folder) {
        mPEdit.putString(LAST_REVIEWED_FOLDER, folder);
        mPEdit.commit();
    }

    public String getLastReviewedSpace() {
        return mPreference.getString(LAST_REVIEWED_SPACE, "");
    }

    public void setLastReviewedSpace(String space) {
        mPEdit.putString(LAST_REVIEWED_SPACE, space);
        mPEdit.commit();
    }

    public String getLastReviewedPrefixNeid() {
        return mPreference.getString(LAST_REVIEWED_PREFIX_NEID, "");
    }

    public void setLastReviewedPrefixNeid(String neid) {
        mPEdit.putString(LAST_REVIEWED_PREFIX_NEID, neid);
        mPEdit.commit();
    }

    public String getDefaultOpenNode(){
        // Returns "ent" when no node has been stored.
        return mPreference.getString(DEFAULT_OPEN_NODE,"ent");
    }
    public void setDefaultOpenNode(String node) {
        mPEdit.putString(DEFAULT_OPEN_NODE, node);
        mPEdit.commit();
    }

    public boolean isFirstShowPageUpgradeRemind() {
        // Defaults to false, unlike the link-name and first-install reminders, which default to
        // true.
        return mPreference.getBoolean(POPWINDOW_PAGE_UPGRADE, false);
    }

    public void setIsFirstShowPageUpgradeRemind(boolean first) {
        mPEdit.putBoolean(POPWINDOW_PAGE_UPGRADE, first);
        mPEdit.commit();
    }

    public void setLinkMaxExpiration(int day) {
        mPEdit.putInt(LINK_MAX_EXPIRATOIN, day);
        mPEdit.commit();
    }

    public int getLinkMaxExpiration() {
        // Returns -1 when no value has been stored.
        return mPreference.getInt(LINK_MAX_EXPIRATOIN, -1);
    }

    public void setIsOpenSecurityLink(boolean enabled) {
        mPEdit.putBoolean(LINK_OPEN_SECURITY, enabled);
        mPEdit.commit();
    }

    public boolean isOpenSecurityLink() {
        return mPreference.getBoolean(LINK_OPEN_SECURITY, false);
    }

    public void setIsOpenSmartShareLink(boolean enabled) {
        mPEdit.putBoolean(LINK_OPEN_SMARTSHARE, enabled);
        mPEdit.commit();
    }

    public boolean isOpenSmartShareLink() {
        return mPreference.getBoolean(LINK_OPEN_SMARTSHARE, false);
    }

    public boolean isPrivateDc() {
        return mPreference.getBoolean(IS_PRIVATE_DC, false);
    }

    public void setIsPrivateDc(boolean isPrivateDc) {
        mPEdit.putBoolean(IS_PRIVATE_DC, isPrivateDc);
        mPEdit.commit();
    }

    public String getDefaultDownloadFilePath(TaskInfo task) {
        String downloadPos = getDownloadPosition(ContextBase.userId);
        // Only a value of exactly 0 takes the current-version branch; any other value uses the
        // past-version path. Example: position "/ws/download/bob", path_type "ent" and remote_path
        // "docs/a.txt" give "/ws/download/bob/ent/docs/a.txt".
        if (task.is_oldversion_download == 0) {
            return downloadPos + "/" + task.path_type + "/" + task.remote_path;
        }
        return downloadPos + "/" + getPastVersionDownloadPosition(task.path_type, task.version, task.remote_path);
    }

    public String getSort(String path_type) {
        // Delegates through RouterController.methodRouter with the method name and path type. The
        // result is cast directly, so a null from the router is returned as null.
        return (String) RouterController.methodRouter(this, "getSort", path_type);
    }

    public String getSortpublic(String path_type) {
        // Reads path_type + "sort". This variant falls back to "desc"; the private60 variant below
        // reads the same key but falls back to "asc".
        return mPreference.getString(path_type + KEY_SORT, SORT_DESC);
    }

    public String getSortprivate60(String path_type) {
        return mPreference.getString(path_type + KEY_SORT, SORT_ASC);
    }

    public void setSort(String path_type, String sort) {

        mPEdit.putString(path_type + KEY_SORT, sort);
        mPEdit.commit();

    }

    public String getOrderBy(String path_type) {
        // Works like getSort: the router result is cast directly, with no null check.
        return (String) RouterController.methodRouter(this, "getOrderBy", path_type);
    }

    public String getOrderBypublic(String path_type) {
        // Reads path_type + "orderby". Both order variants read the same key and differ only in
        // their fallback.
        return mPreference.getString(path_type + KEY_ORDERBY, ORDERBY_TIME);//时间排序
    }

    public String getOrderByprivate60(String path_type) {
        return mPreference.getString(path_type + KEY_ORDERBY, ORDERBY_NAME);//名称排序
    }

    public void setOrderBy(String path_type, String orderBy) {

        mPEdit.putString(path_type + KEY_ORDERBY, orderBy);
        mPEdit.commit();

    }

    public void setOnlyWifi(String hash, boolean onlyWifi) {
        // The key is hash + "set_only_wifi", so each hash keeps its own setting, which defaults to
        // false.
        mPEdit.putBoolean(hash + SET_ONLY_WIFI, onlyWifi);
        mPEdit.commit();
    }

    public boolean getIsOnlyWifi(String hash) {
        return mPreference.getBoolean(hash + SET_ONLY_WIFI, false);
    }

    public boolean isExtractPkg() {
        return mPreference.getBoolean(EXTRACT_PKG, false);
    }

    public void setExtractPkg(boolean enabled) {
        mPEdit.putBoolean(EXTRACT_PKG, enabled);
        mPEdit.commit();
    }

    public boolean isADFS() {
        return mPreference.getBoolean(ADFS, false);
    }

    public void setADFS(boolean adfs) {
        mPEdit.putBoolean(ADFS, adfs);
        mPEdit.commit();
    }

    public String getPrefixOfUploadingPicture() {
        return mPreference.getString(PREFIX_OF_UPLOADING_PICTURE, "");
    }

    public void setPrefixOfUploadingPicture(String prefix) {
        mPEdit.putString(PREFIX_OF_UPLOADING_PICTURE, prefix);
        mPEdit.commit();
    }

    public boolean isEmailCheck() {
        return mPreference.getBoolean(EMAIL_CHECK, false);
    }

    public void setEmailCheck(boolean state) {
        mPEdit.putBoolean(EMAIL_CHECK, state);
        mPEdit.commit();
    }

    public void setLinkDefultExpiration(int day) {
        mPEdit.putInt(LINK_DEFULT_EXPIRATION, day);
        mPEdit.commit();
    }

    public int getLinkDefultExpiration() {
        // Falls back to Constants.LINK_EXPIRATION_DEFULT when no value has been stored.
        return mPreference.getInt(LINK_DEFULT_EXPIRATION, Constants.LINK_EXPIRATION_DEFULT);
    }

    public void setIsReceivePush(String hash, boolean isReceivePush) {
        mPEdit.putBoolean(hash + SET_RECEIVE_PUSH, isReceivePush);
        mPEdit.commit();
    }

    public boolean getIsReceivePush(String hash) {
        return mPreference.getBoolean(hash + SET_RECEIVE_PUSH, SET_RECEIVE_PUSH_DEFAULT);
    }

    public boolean isOpenShareMiniProgram(String hash) {
        return mPreference.getBoolean(hash + SHARE_MINI_PROGRAM, false);
    }

    public void setOpenShareMiniProgram(String hash, boolean state) {
        mPEdit.putBoolean(hash + SHARE_MINI_PROGRAM, state);
        mPEdit.commit();
    }

    public void setIsOpenMaidianCollect(String hash, boolean state) {
        mPEdit.putBoolean(hash + MAI_DIAN_COLLECT, state);
        mPEdit.commit();
    }

    public boolean isOpenMaidianCollect(String hash) {
        return mPreference.getBoolean(hash + MAI_DIAN_COLLECT, false);
    }

    public boolean getHintApproveDialog() {
        return mPreference.getBoolean(HINT_APPROVE_DIALOG, true);
    }

    public void setHintApproveDialog(boolean hint) {
        mPEdit.putBoolean(HINT_APPROVE_DIALOG, hint);
        mPEdit.commit();
    }

    public void setFinishApp(int finish) {
        mPEdit.putInt(SET_FINISH_APP, finish);
        mPEdit.commit();
    }

    public int getFinishApp() {
        // Falls back to Constants.FINISH_APP_NO when nothing has been stored.
        return mPreference.getInt(SET_FINISH_APP, Constants.FINISH_APP_NO);

    }

    public void setMaiDianInfo(JSONArray jsonfy) {
        // Stores the array's text form. A null argument throws NullPointerException before
        // anything is written.
        mPEdit.putString(MAI_DIAN_INFO, jsonfy.toString());
        mPEdit.commit();
    }

    public JSONArray getMaiDianInfo() {
        // Returns null in two cases: when StringUtils.isEmpty reports the stored text empty, and
        // when parsing fails (the exception is only printed). Callers must handle null.
        String json = mPreference.getString(MAI_DIAN_INFO, "");
        if (!StringUtils.isEmpty(json)) {
            try {
                return new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean getFirstTime() {
        // Reads true until setFirstTime has been called once.
        return mPreference.getBoolean(SET_FIRST_TIME, true);

    }

    public void setFirstTime() {
        // Has no argument because it always stores false. Nothing in this class sets the flag back
        // to true.
        mPEdit.putBoolean(SET_FIRST_TIME, false);
        mPEdit.commit();
    }

    public long getLastReviewedParentNeid() {
        // Returns -1 when nothing has been stored.
        return mPreference.getLong(LAST_REVIEWED_PARENT_NEID, -1l);
    }

    public void setLastReviewedParentNeid(long parentNeid) {
        mPEdit.putLong(LAST_REVIEWED_PARENT_NEID, parentNeid);
        mPEdit.commit();
    }

    public String getLastReviewedParentCursor() {
        return mPreference.getString(LAST_REVIEWED_PARENT_CURSOR, "");
    }

    public void setLastReviewedParentCursor(String parentCursor) {
        mPEdit.putString(LAST_REVIEWED_PARENT_CURSOR, parentCursor);
        mPEdit.commit();
    }

    public void setRegionID(int id) {
        mPEdit.putInt(SET_REGION_ID, id);
        mPEdit.commit();
    }

    public int getRegionID() {
        // Returns 0 when no region has been stored.
        return mPreference.getInt(SET_REGION_ID, 0);
    }

    public void setFloatWindowData(LinkedHashMap<String, FileEntity> fileEntityMap) throws Exception {
        // The array is written even when it stays empty, so a null or empty map stores "[]" and
        // clears any earlier data.
        JSONArray fileDataKeys = new JSONArray();
        if (fileEntityMap != null && fileEntityMap.size() > 0) {
            // LinkedHashMap keeps insertion order, so the JSON entries follow the order in which
            // files were added. Example: key "101" mapped to an entity whose pathType is "ent"
            // yields [{"neid":"101","pathType":"ent"}].
            for (String key : fileEntityMap.keySet()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("neid", key);
                // Only pathType is kept from each entity, and every other field is dropped. A null
                // value in the map throws NullPointerException here, before any commit.
                jsonObject.put("pathType", fileEntityMap.get(key).pathType);
                fileDataKeys.put(jsonObject);
            }
        }
        mPEdit.putString(FLOAT_WINDOW_DATA, fileDataKeys.toString());
        mPEdit.commit();
    }

    public String getFloatWindowData() {
        // Returns the raw JSON text, or "" if nothing was ever stored, leaving parsing to the
        // caller.
        return mPreference.getString(FLOAT_WINDOW_DATA, "");
    }

    public boolean isFirstShowLinkNameRemind() {
        // Defaults to true, so the reminder counts as first-time until false is stored.
        return mPreference.getBoolean(POPWINDOW_LINK_NAME, true);
    }

    public void setIsFirstShowLinkNameRemind(boolean isFirstShow) {
        mPEdit.putBoolean(POPWINDOW_LINK_NAME, isFirstShow);
        mPEdit.commit();
    }

    public boolean isFirstInstall() {
        return mPreference.getBoolean(IS_FIRST_INSTALL, true);
    }

    public void setIsFirstInstall(boolean isFirst) {
        mPEdit.putBoolean(IS_FIRST_INSTALL, isFirst);
        mPEdit.commit();
    }

    public void setUserPrivileges(String prm) {
        mPEdit.putString(USER_PRIVILEGES, prm);
        mPEdit.commit();
    }

    public String getUserPrivileges() {
        return mPreference.getString(USER_PRIVILEGES, "");
    }

    public boolean isDocsEdit(String mDomian) {
        // The key is the given domain + "docs_edit"; a domain with no entry reads false.
        return mPreference.getBoolean(mDomian + DOCS_EDIT, false);
    }

    public void setDocsEdit(String mDomian, boolean docs) {
        mPEdit.putBoolean(mDomian + DOCS_EDIT, docs);
        mPEdit.commit();
    }

    public void setDomainLogin(boolean isDomainLogin) {
        mPEdit.putBoolean(IS_DOMAIN_LOGIN, isDomainLogin);
        mPEdit.commit();
    }

    public boolean getDomainLogin() {
        return mPreference.getBoolean(IS_DOMAIN_LOGIN, false);
    }

    public void setLoganLevel(Logger.Level leve) {
        // Stores the level's int value, not its name, so getLoganLevel has to map the number back
        // to a level.
        mPEdit.putInt(LOGAN_LEVEL, leve.getValue());
        mPEdit.commit();
    }

    public Logger.Level getLoganLevel(Logger.Level level) {
        // The stored int is read with the argument's own value as the fallback. With nothing
        // stored, the method therefore ends up returning a level equal in value to the argument.
        int levelDefult = mPreference.getInt(LOGAN_LEVEL, level.getValue());
        if (levelDefult == Logger.Level.V.getValue()) {
            return Logger.Level.V;
        } else if (levelDefult == Logger.Level.D.getValue()) {
            return Logger.Level.D;
        } else if (levelDefult == Logger.Level.I.getValue()) {
            return Logger.Level.I;
        } else if (levelDefult == Logger.Level.W.getValue()) {
            return Logger.Level.W;
        }
        return level;
    }

    public String getCopyLink(String hash) {
        // The key is hash + "copypath_link"; a hash with no entry reads an empty string.
        return mPreference.getString(hash + COPYPATH_LINK, "");
    }

    public void setCopyLink(String hash, String link) {
        mPEdit.putString(hash + COPYPATH_LINK, link);
        mPEdit.commit();
    }

    public String getAuthLoginConfig() {
        return mPreference.getString(AUTH_LOGIN_CONFIG, "");
    }

    public void setAuthLoginConfig(String authConfig) {
        mPEdit.putString(AUTH_LOGIN_CONFIG, authConfig);
        mPEdit.commit();
    }

    public String getsecurityUserName(String domain) {
        // The key is domain + "security_user_name", giving one saved user name per domain, or ""
        // when none is stored.
        return mPreference.getString(domain + SECURITY_USER_NAME, "");
    }

    public void setsecurityUserName(String domain, String userName) {
        mPEdit.putString(domain + SECURITY_USER_NAME, userName);
        mPEdit.commit();
    }

    public int getSecurityOpen(String domain) {
        // The switch is stored as an int per domain, not as a boolean, and reads 0 when unset.
        return mPreference.getInt(domain + SECURITY_IS_OPEN, 0);
    }

    public void setSecurityOpen(String domain, int isOpen) {
        mPEdit.putInt(domain + SECURITY_IS_OPEN, isOpen);
        mPEdit.commit();
    }
}
