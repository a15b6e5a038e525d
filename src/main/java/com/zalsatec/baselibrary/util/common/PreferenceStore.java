/*
 * Keeps the app's saved settings and session values in the default SharedPreferences of the
 * Context passed to init, behind a single lazily created instance reached through getInstance.
 * init must run before any getter or setter, since both the preference reader and the one shared
 * editor are assigned there. Each setter puts one value on that shared editor and commits at once,
 * and each getter reads a single key with a fixed default. Many keys are scoped to a user by
 * putting the user string in front of a suffix constant. A few methods build derived values:
 * download paths, a logging level, a role-bit test and JSON lists.
 */
package com.zalsatec.baselibrary.util.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.StorageBase;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceStore {

    /**
     * Reader for the default preferences file; it stays null until init runs, so any accessor
     * called earlier throws NullPointerException.
     */
    private SharedPreferences mPreference;
    /**
     * Single editor created in init and reused by every setter; each setter commits right after
     * its put, and the boolean result of commit is ignored everywhere.
     */
    private SharedPreferences.Editor mPEdit;

    public static final String SET_USER_NAME = "user_name";
    /**
     * Same text as the literal "user_role" used by setUserRole and getUserRole, so a write through
     * either spelling lands on one key.
     */
    public static final String SET_USER_ROLE = "user_role";
    public static final String SET_SUB_ACCOUNT = "master_account";
    public static final boolean SET_SUB_ACCOUNT_DEFAULT = false;
    public static final String SET_REAL_SUB_ACCOUNT = "real_master_account";
    public static final boolean SET_REAL_SUB_ACCOUNT_DEFAULT = true;
    public static final String SET_USER_ID = "user_id";
    public static final String SET_PASSWD = "passwd";
    public static final String SET_SAVE_ACCOUNT = "save_account";
    public static final boolean SET_SAVE_ACCOUNT_DEFAULT = true;
    public static final String SET_FIRST_TIME = "first_time";
    /**
     * Per-user suffix: keys are built as user + suffix, e.g. user "u1" gives "u1set_only_wifi"; a
     * null user becomes the text "null" through Java string concatenation, so it still yields a
     * usable key.
     */
    public static final String SET_ONLY_WIFI = "set_only_wifi";
    public static final String SET_PREVIEW_SUPPORT = "preview_support";
    public static final String SET_RECEIVE_PUSH = "set_receive_push";
    public static final boolean SET_RECEIVE_PUSH_DEFAULT = true;
    public static final String SET_DOMAIN = "domain";
    public static final String SET_REGION_ID = "region_id";
    private static final String REQUEST_SESSION_ID = "request_session_id";
    private static final String MAI_DIAN_INFO = "mai_dian_info";
    public static final String SET_DOWNLOAD_POSITION = "download_position";

    public static final String SET_STRING_SPACE_USED = "space_used_string";
    public static final String SET_STRING_SPACE_ALL = "space_all_string";
    public static final String SET_STRING_SPACE_DEFAULT = "0 k";
    /**
     * Suffix for per-user long quota values; getLongSpaceAll and getLongSpaceUsed return 0 when
     * nothing is stored for that user.
     */
    public static final String SET_LONG_SPACE_USED = "space_used_long";
    public static final String SET_LONG_SPACE_ALL = "space_all_long";
    public static final String SET_FINISH_APP = "finish_app";
    public static final String SET_CACHE_NONE = "none";
    public static final String SET_CACHE_ALL = "all";
    public static final String SET_CACHE_WIFI = "wifi";
    private static final String SHARE_MINI_PROGRAM = "share_mini_program";
    private static final String SUPPORT_PREVIEW_TYPE = "support_preview_type";

    private static final String ACCOUNT_PATH_DEFAULT = "unknown";

    private static final String IS_FIRST_INSTALL = "is_first_install";
    private static final String KEY_FIRST_LIST_METADATA = "_first_list_metadata";
    /**
     * Per-user suffix for the list order field; getOrderBypublic and getOrderByprivate60 read the
     * same key and differ only in default, mtime versus name.
     */
    public static final String KEY_ORDERBY = "orderby";
    /**
     * Per-user suffix for sort direction; getSortpublic defaults to desc and getSortprivate60 to
     * asc on the same key.
     */
    public static final String KEY_SORT = "sort";
    public static final String ORDERBY_NAME = "name";
    public static final String ORDERBY_SIZE = "size";
    public static final String ORDERBY_TIME = "mtime";
    public static final String SORT_ASC = "asc";
    public static final String SORT_DESC = "desc";
    private static final String LOGAN_LEVEL = "logan_level";

    private static final String LINK_DEFULT_EXPIRATION = "link_defult_expiration";
    private static final String LINK_MAX_EXPIRATOIN = "link_max_expiratoin";
    private static final String LINK_OPEN_SMARTSHARE = "link_open_smartshare";
    private static final String PREFIX_OF_UPLOADING_PICTURE = "prefix_of_uploading_picture";
    private static final String COPYPATH_LINK = "copypath_link";
    private static final String HTTP_PARAM_S = "http_param_s";
    private static final String COMPANY_SPACE_NAME_EN = "company_space_name_en";
    private static final String COMPANY_SPACE_NAME_ZH = "company_space_name_zh";
    private static final String LAST_REVIEWED_SPACE = "last_reviewed_space";
    private static final String LAST_REVIEWED_FOLDER = "last_reviewed_folder";
    private static final String LAST_REVIEWED_PARENT_NEID = "last_reviewed_parent_neid";
    private static final String LAST_REVIEWED_PREFIX_NEID = "last_reviewed_prefix_neid";
    private static final String LAST_REVIEWED_PARENT_CURSOR = "last_reviewed_parent_cursor";
    private static final String IS_DOMAIN_LOGIN = "is_domain_login";
    private static final String USER_COLOR = "user_color";
    private static final String EXTRACT_PKG = "extract_pkg";
    public static final String IS_OPEN_WATERMARK = "is_open_watermark";
    public static final String HINT_APPROVE_DIALOG = "hint_approve_dialog";
    private static final String USER_PRIVILEGES = "userPrivileges";
    private static final String OPEN_FTS = "open_fts";
    private static final String OPEN_GUESTURE = "open_guesture";
    private static final String GUESTURE_LOCK_PASSWORD = "guesture_lock_password";
    private static final String OPEN_AV = "open_av";
    private static final String AUTH_LOGIN_CONFIG = "auth_login_config";
    public static final String RSA_KEY_STRING = "rsa_key_string";
    private static final String LINK_OPEN_SECURITY = "link_open_security";
    private static final String SECURITY_IS_OPEN = "security_classification_switch";
    private static final String SECURITY_USER_NAME = "security_user_name";
    private static final String DISABLE_PERSONAL_SPACE = "disable_personal_space";
    private static final String ANDROID_ID = "android_id";
    private static final String GUEST_MODE = "guest_mode";
    private static final String POPWINDOW_LINK_NAME = "popwindow_link_name";
    private static final String POPWINDOW_PAGE_UPGRADE = "popwindow_page_upgrade";
    private static final String POPWINDOW_COMMON_REMIND = "popwindow_common_remind";

    private static final String ADFS = "adfs";
    private static final String EMAIL_CHECK = "email_check";
    private static final String DLP_AI = "dlp_ai";
    public static final String IS_OPEN_APPROVE = "is_open_approve";
    public static final String WATER_MARK_ENABLED = "watermark_enable";
    public static final String AD_AUTH_TIME_ID = "ad_auth_time_id";
    public static final String AD_AUTH_DN_NAME = "ad_auth_dn_name";
    public static final String CUSTOM_NODES_SORT = "custom_nodes_sort_new";
    private static final String SECONDARY_AUTH_SUPPORT = "secondary_auth_support";
    private static final String SECONDARY_AUTH_TYPE = "secondary_auth_type";
    private static final String LOGIN_PUBLIC_CLOUD = "login_public_cloud";
    private static final String LOGIN_USERINFO_TYPE = "login_userinfo_type";
    private static final String APP_OFFLINE_CHECK = "app_offline_check";
    private static final String DOCS_EDIT = "docs_edit";
    private static final String FLOAT_WINDOW_DATA = "FLOAT_WINDOW_DATA";
    private static final String CAD_VIEW = "cad_view";
    private static final String DELIVERY_SUPPORT = "delivery_support";
    private static final String MAI_DIAN_COLLECT = "mai_dian_collect";
    private static final String IS_PRIVATE_DC = "is_private_dc";
    private static final String SELF_SPACE_NAME_EN = "Self_SPACE_NAME_EN";
    private static final String SELF_SPACE_NAME_ZH = "Self_SPACE_NAME_ZH";
    public static final String OFFLINE_CONTROL_SWITCH = "offline_control_switch";
    public static final String USER_LOCAL_QUOTA = "use_local_quota";
    private static final String DOCUMENT_DOWNLOAD_FILE = "document_download_file";
    private static final String DEFAULT_OPEN_NODE = "default_open_node";
    private static final String CONSOLE_VIRUS_FILE_DOWNLOAD = "console_virus_file_download";
    private static final String USER_ROLE_ID = "user_role_id";
    /**
     * Role bits: member 0x1, safety 0x2, business 0x4, system 0x8. ROLE_ADMIN 0x7 is
     * member|safety|business and ROLE_ALL 0xF sets all four bits, so a stored role id is tested
     * with bitwise AND, as isRoleBusiness does.
     */
    public static final int ROLE_ALL = 0xF;
    public static final int ROLE_ADMIN = 0x7;
    public static final int ROLE_MEMBER = 0x1;
    public static final int ROLE_SAFETY = 0x2;
    public static final int ROLE_SYSTEM = 0x8;
    public static final int ROLE_BUSINESS = 0x4;
    private static final String REAL_NAME_AUTHENTICATION ="real_name_authentication";

    /**
     * Private so that InstanceHolder's INSTANCE is the object callers reach, through getInstance.
     */
    private PreferenceStore() {
    }

    /**
     * The holder class is initialized on the first call, so the object is created lazily, and only
     * once under JVM class-initialization rules.
     */
    public static PreferenceStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Binds the store to the given Context's default preferences and creates the shared editor;
     * calling it again replaces both references with ones for the new Context.
     */
    public void init(Context context) {
        mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        mPEdit = mPreference.edit();
    }

    public String getAuthLoginConfig() {
        // Returns "" until setAuthLoginConfig has stored a value.
        return mPreference.getString(AUTH_LOGIN_CONFIG, "");
    }

    public void setAuthLoginConfig(String config) {
        mPEdit.putString(AUTH_LOGIN_CONFIG, config);
        mPEdit.commit();
    }

    public String getRsaKeyString() {
        return mPreference.getString(RSA_KEY_STRING, "");
    }

    public void setRsaKeyString(String key) {
        mPEdit.putString(RSA_KEY_STRING, key);
        mPEdit.commit();
    }

    public String getDomain() {
        // Global key, not per-user; returns "" when no domain was saved.
        return mPreference.getString(SET_DOMAIN, "");
    }

    public void setDomain(String value) {
        mPEdit.putString(SET_DOMAIN, value);
        mPEdit.commit();
    }

    /**
     * Key is user + "space_all_long"; an unset value reads as 0, the same as a stored zero.
     */
    public long getLongSpaceAll(String user) {
        return mPreference.getLong(user + SET_LONG_SPACE_ALL, 0);
    }

    public void setLongSpaceAll(String user, long value) {
        mPEdit.putLong(user + SET_LONG_SPACE_ALL, value);
        mPEdit.commit();
    }

    /**
     * Key is user + "space_used_long", with the same 0 default as the total.
     */
    public long getLongSpaceUsed(String user) {
        return mPreference.getLong(user + SET_LONG_SPACE_USED, 0);
    }

    public void setLongSpaceUsed(String user, long value) {
        mPEdit.putLong(user + SET_LONG_SPACE_USED, value);
        mPEdit.commit();
    }

    public String getUserName() {
        return mPreference.getString(SET_USER_NAME, "");
    }

    public void setUserName(String userName) {
        mPEdit.putString(SET_USER_NAME, userName);
        mPEdit.commit();
    }

    /**
     * Returns "" until setSessionId runs.
     */
    public String getSessionId() {
        return mPreference.getString(REQUEST_SESSION_ID, "");
    }

    /**
     * Whatever string is passed is stored as the session id under REQUEST_SESSION_ID.
     */
    public void setSessionId(String userName) {
        mPEdit.putString(REQUEST_SESSION_ID, userName);
        mPEdit.commit();
    }

    public String getHttpParamS() {
        return mPreference.getString(HTTP_PARAM_S, "");
    }

    public void setHttpParamS(String value) {
        mPEdit.putString(HTTP_PARAM_S, value);
        mPEdit.commit();
    }

    /**
     * Per-user flag, false when not stored for that user.
     */
    public boolean isDocsEdit(String user) {
        return mPreference.getBoolean(user + DOCS_EDIT, false);
    }

    public void setDocsEdit(String user, boolean value) {
        mPEdit.putBoolean(user + DOCS_EDIT, value);
        mPEdit.commit();
    }

    public String getUserPrivileges() {
        return mPreference.getString(USER_PRIVILEGES, "");
    }

    public void setUserPrivileges(String userPrivileges) {
        mPEdit.putString(USER_PRIVILEGES, userPrivileges);
        mPEdit.commit();
    }

    /**
     * Writes the literal "user_role", which is the same key as SET_USER_ROLE.
     */
    public void setUserRole(String value) {
        mPEdit.putString("user_role", value);
        mPEdit.commit();
    }

    public String getUserRole() {
        return mPreference.getString("user_role", "");
    }

    public void setUserLocalQuota(int value) {
        mPEdit.putInt(USER_LOCAL_QUOTA, value);
        mPEdit.commit();
    }

    /**
     * Returns 1 when no local quota value has been stored.
     */
    public int getUserLocalQuota() {
        return mPreference.getInt(USER_LOCAL_QUOTA, 1);
    }

    /**
     * Falls back to the localized R.string.menu_personalfile text when no English name is stored;
     * the fallback is not written back.
     */
    public String getSelfSpaceNameEn(Context context) {
        return mPreference.getString(SELF_SPACE_NAME_EN, context.getString(R.string.menu_personalfile));
    }

    public void setSelfSpaceNameEn(String selfSpaceNameEn) {
        mPEdit.putString(SELF_SPACE_NAME_EN, selfSpaceNameEn);
        mPEdit.commit();
    }

    /**
     * Same fallback as the English getter, on its own key.
     */
    public String getSelfSpaceNameZh(Context context) {
        return mPreference.getString(SELF_SPACE_NAME_ZH, context.getString(R.string.menu_personalfile));
    }

    public void setSelfSpaceNameZh(String selfSpaceNameZh) {
        mPEdit.putString(SELF_SPACE_NAME_ZH, selfSpaceNameZh);
        mPEdit.commit();
    }

    /**
     * Returns the resource string directly and reads neither stored self space name, so
     * setSelfSpaceNameEn and setSelfSpaceNameZh do not change this result.
     */
    public String getSelfSpaceName(Context context) {
        return context.getString(R.string.menu_personalfile);
    }

    public void setCompanySpaceNameEn(String value) {
        mPEdit.putString(COMPANY_SPACE_NAME_EN, value);
        mPEdit.commit();
    }

    /**
     * Falls back to R.string.menu_disk when no English company space name has been stored.
     */
    public String getCompanySpaceNameEn(Context context) {
        return mPreference.getString(COMPANY_SPACE_NAME_EN, context.getString(R.string.menu_disk));
    }

    public void setCompanySpaceNameZh(String value) {
        mPEdit.putString(COMPANY_SPACE_NAME_ZH, value);
        mPEdit.commit();
    }

    public String getCompanySpaceNameZh(Context context) {
        return mPreference.getString(COMPANY_SPACE_NAME_ZH, context.getString(R.string.menu_disk));
    }

    /**
     * Each branch reaches a getter that falls back to R.string.menu_disk when that language's name
     * was never stored.
     */
    public String getCompanySpaceName(Context context) {
       // 依据当前系统语言决定显示名称
        if (AppUtils.isEnglishLocale(context)) {
            return getCompanySpaceNameEn(context);
        } else {
            return getCompanySpaceNameZh(context);
        }
    }

    public void setUserId(String userId) {
        mPEdit.putString(SET_USER_ID, userId);
        mPEdit.commit();
    }

    /**
     * Defaults to "guest" rather than "", so a missing id still gives a non-empty per-user key
     * prefix.
     */
    public String getUserId() {
        return mPreference.getString(SET_USER_ID, "guest");
    }

    public void setPasswd(String value) {
        mPEdit.putString(SET_PASSWD, value);
        mPEdit.commit();
    }

    public String getPasswd() {
        return mPreference.getString(SET_PASSWD, "");
    }

    /**
     * Only ever writes false; getFirstTime defaults to true, so it reports true until this has
     * been called once.
     */
    public void setFirstTime() {
        mPEdit.putBoolean(SET_FIRST_TIME, false);
        mPEdit.commit();
    }

    public boolean getFirstTime() {
        return mPreference.getBoolean(SET_FIRST_TIME, true);
    }

    /**
     * Key is user + "set_only_wifi"; getIsOnlyWifi reads the same key with default false.
     */
    public void setOnlyWifi(String user, boolean isAllow) {
        mPEdit.putBoolean(user + SET_ONLY_WIFI, isAllow);
        mPEdit.commit();
    }

    /**
     * Per-user key; isPreviewSupport reads it back with default false.
     */
    public void setPreviewSupport(String user, boolean support) {
        mPEdit.putBoolean(user + SET_PREVIEW_SUPPORT, support);
        mPEdit.commit();
    }

    /**
     * Global, not per-user; isDeliverySupport defaults to true when unset.
     */
    public void setDeliverySupport(boolean support) {
        mPEdit.putBoolean(DELIVERY_SUPPORT, support);
        mPEdit.commit();
    }

    public void setRegionID(int id) {
        mPEdit.putInt(SET_REGION_ID, id);
        mPEdit.commit();
    }

    public int getRegionID() {
        // Returns 0 when no region id has been stored.
        return mPreference.getInt(SET_REGION_ID, 0);
    }

    /**
     * name must be the same user string given to setOnlyWifi, because it is the key prefix.
     */
    public boolean getIsOnlyWifi(String name) {
        return mPreference.getBoolean(name + SET_ONLY_WIFI, false);
    }

    public boolean getIsOpenFts() {
        return mPreference.getBoolean(OPEN_FTS, false);
    }

    public void setIsOpenFts(boolean openFts) {
        mPEdit.putBoolean(OPEN_FTS, openFts);
        mPEdit.commit();
    }

    public boolean isRealNameAuthentication() {
        return mPreference.getBoolean(REAL_NAME_AUTHENTICATION, false);
    }

    public void setIsRealNameAuthentication(boolean isRealNameAuthentication) {
        mPEdit.putBoolean(REAL_NAME_AUTHENTICATION, isRealNameAuthentication);
        mPEdit.commit();
    }

    public boolean getWaterMarkState() {
        return mPreference.getBoolean(WATER_MARK_ENABLED, false);
    }

    public void setWaterMarkState(boolean dlWaterMark) {
        mPEdit.putBoolean(WATER_MARK_ENABLED, dlWaterMark);
        mPEdit.commit();
    }

    public boolean getIsReceivePush(String name) {
        // Defaults to SET_RECEIVE_PUSH_DEFAULT (true), so a user with nothing stored counts as
        // receiving push.
        return mPreference.getBoolean(name + SET_RECEIVE_PUSH, SET_RECEIVE_PUSH_DEFAULT);
    }

    public void setIsReceivePush(String name, boolean isReceivePush) {
        mPEdit.putBoolean(name + SET_RECEIVE_PUSH, isReceivePush);
        mPEdit.commit();
    }

    /**
     * Per-user collection flag, false when unset.
     */
    public boolean isOpenMaidianCollect(String user) {
        return mPreference.getBoolean(user + MAI_DIAN_COLLECT, false);
    }

    public void setIsOpenMaidianCollect(String user, boolean open) {
        mPEdit.putBoolean(user + MAI_DIAN_COLLECT, open);
        mPEdit.commit();
    }

    public boolean isPreviewSupport(String user) {
        return mPreference.getBoolean(user + SET_PREVIEW_SUPPORT, false);
    }

    public boolean isDeliverySupport() {
        // Defaults to true, unlike most flags here.
        return mPreference.getBoolean(DELIVERY_SUPPORT, true);
    }

    public boolean getIsOpenGuesture() {
        return mPreference.getBoolean(OPEN_GUESTURE, false);
    }

    public void setIsOpenGuesture(boolean open) {
        mPEdit.putBoolean(OPEN_GUESTURE, open);
        mPEdit.commit();
    }

    public String getGuestureLockPassword() {
        // Returns "" when no gesture lock value has been saved.
        return mPreference.getString(GUESTURE_LOCK_PASSWORD, "");
    }

    public void setGuestureLockPassword(String value) {
        mPEdit.putString(GUESTURE_LOCK_PASSWORD, value);
        mPEdit.commit();
    }

    public boolean getIsOpenApprove() {
        return mPreference.getBoolean(IS_OPEN_APPROVE, false);
    }

    public void setIsOpenApprove(boolean open) {
        mPEdit.putBoolean(IS_OPEN_APPROVE, open);
        mPEdit.commit();
    }

    public void setHintApproveDialog(boolean hint) {
        mPEdit.putBoolean(HINT_APPROVE_DIALOG, hint);
        mPEdit.commit();
    }

    public boolean getHintApproveDialog() {
        // Defaults to true: the hint counts as on until false is stored through
        // setHintApproveDialog.
        return mPreference.getBoolean(HINT_APPROVE_DIALOG, true);
    }

    public void setPrefixOfUploadingPicture(String path) {
        mPEdit.putString(PREFIX_OF_UPLOADING_PICTURE, path);
        mPEdit.commit();
    }

    public String getPrefixOfUploadingPicture() {
        return mPreference.getString(PREFIX_OF_UPLOADING_PICTURE, "");
    }

    public boolean isOpenAv() {
        return mPreference.getBoolean(OPEN_AV, false);
    }

    public void setOpenAv(boolean openAv) {
        mPEdit.putBoolean(OPEN_AV, openAv);
        mPEdit.commit();
    }

    public boolean isDlpAi() {
        return mPreference.getBoolean(DLP_AI, false);
    }

    /**
     * Returns true when either the DLP AI flag or the AV flag is stored as true; false only when
     * both are false or unset.
     */
    public boolean isOpenAvAndDlpAi(){
        return isDlpAi() || isOpenAv();
    }

    public void setDlpAi(boolean dlpAi) {
        mPEdit.putBoolean(DLP_AI, dlpAi);
        mPEdit.commit();
    }

    public void setDomainLogin(boolean isDomainLogin) {
        mPEdit.putBoolean(IS_DOMAIN_LOGIN, isDomainLogin);
        mPEdit.commit();
    }

    public boolean getDomainLogin() {
        return mPreference.getBoolean(IS_DOMAIN_LOGIN, false);
    }

    public void setADFS(boolean isADFS) {
        mPEdit.putBoolean(ADFS, isADFS);
        mPEdit.commit();
    }

    public boolean isADFS() {
        return mPreference.getBoolean(ADFS, false);
    }

    public void setIsFirstInstall(boolean isFirst) {
        mPEdit.putBoolean(IS_FIRST_INSTALL, isFirst);
        mPEdit.commit();
    }

    public boolean isFirstInstall() {
        // Defaults to true, so a fresh install reports first install until false is stored.
        return mPreference.getBoolean(IS_FIRST_INSTALL, true);
    }

    public void setIsFirstShowLinkNameRemind(boolean isFirst) {
        mPEdit.putBoolean(POPWINDOW_LINK_NAME, isFirst);
        mPEdit.commit();
    }

    public boolean isFirstShowLinkNameRemind() {
        // Defaults to true, so the link name remind counts as not yet shown.
        return mPreference.getBoolean(POPWINDOW_LINK_NAME, true);
    }

    public void setIsFirstShowPageUpgradeRemind(boolean isFirst) {
        mPEdit.putBoolean(POPWINDOW_PAGE_UPGRADE, isFirst);
        mPEdit.commit();
    }

    public boolean isFirstShowPageUpgradeRemind() {
        // Unlike the link name remind, this defaults to false when never set.
        return mPreference.getBoolean(POPWINDOW_PAGE_UPGRADE, false);
    }

    public void setEmailCheck(boolean emailCheck) {
        mPEdit.putBoolean(EMAIL_CHECK, emailCheck);
        mPEdit.commit();
    }

    public boolean isEmailCheck() {
        return mPreference.getBoolean(EMAIL_CHECK, false);
    }

    public void setDefaultAdAuthDnName(String dn) {
        mPEdit.putString(AD_AUTH_DN_NAME, dn);
        mPEdit.commit();
    }

    public String getDefaultAdAuthDnNname() {
        // Returns "" when no DN name has been stored by setDefaultAdAuthDnName.
        return mPreference.getString(AD_AUTH_DN_NAME, "");
    }

    public void setLastAdAuthTimeId(String timeId) {
        mPEdit.putString(AD_AUTH_TIME_ID, timeId);
        mPEdit.commit();
    }

    public String getLastAdAuthTimeId() {
        return mPreference.getString(AD_AUTH_TIME_ID, "");
    }

    /**
     * Returns the stored folder for this user key, or a default path under
     * StorageBase.getAppDataDir(). The default is computed on every call, even when a stored value
     * exists.
     */
    public String getDownloadPosition(String user) {
        // getInstance() is this same object, so the default folder is named after the stored user
        // name with StringUtils.removeIllegalChars applied, not after the user argument.
        File defaultPath = new File(StorageBase.getAppDataDir(), "download/" + StringUtils.removeIllegalChars(getInstance().getUserName()));
        return mPreference.getString(user + SET_DOWNLOAD_POSITION, defaultPath.getAbsolutePath());
    }

    /**
     * Download root for ContextBase.userId; the File is only a path object and nothing is created
     * on disk here.
     */
    public File getUserDowloadRootDir() {
        String path = getDownloadPosition(ContextBase.userId);
        return new File(path);
    }

    /**
     * The local variable named userId holds the download root returned by getDownloadPosition, and
     * the result is always that root plus a relative part.
     */
    public String getDefaultDownloadFilePath(TaskInfo taskInfo) {
        String userId = getDownloadPosition(ContextBase.userId);
        String downloadPosition = "";
        // A value of 0 means the current copy: root/path_type/remote_path, e.g. root "/r",
        // path_type "ent", remote_path "docs/a.txt" gives "/r/ent/docs/a.txt". Any other value
        // goes through getPastVersionDownloadPosition under the same root.
        if (taskInfo.is_oldversion_download == 0) {
            downloadPosition = userId + "/" + taskInfo.path_type + "/" + taskInfo.remote_path;
        } else {
            downloadPosition = userId + "/" + getPastVersionDownloadPosition(taskInfo.path_type, taskInfo.version, taskInfo.remote_path);
        }

        return downloadPosition;
    }

    /**
     * No separator is inserted between pathType and remotePath, so a leading slash in the remote
     * path is what separates them. Example: "ent", "3", "/docs/a.txt" gives
     * "pastversion/ent/docs/a.txt/v3." followed by FileTypeUtils.getFileExtension of the remote
     * path, so the original file name becomes a folder holding its versions.
     */
    public String getPastVersionDownloadPosition(String pathType, String version, String remotePath) {
        return "pastversion/" + pathType + remotePath + "/v" + version + "." + FileTypeUtils.getFileExtension(remotePath);
    }

    public void setExtractPkg(boolean isExtract) {
        mPEdit.putBoolean(EXTRACT_PKG, isExtract);
        mPEdit.commit();
    }

    public boolean isExtractPkg() {
        return mPreference.getBoolean(EXTRACT_PKG, false);
    }

    public void setPreviewFileDownload(boolean isPreviewFileDownload) {
        mPEdit.putBoolean(DOCUMENT_DOWNLOAD_FILE, isPreviewFileDownload);
        mPEdit.commit();
    }

    public boolean isPreviewFileDownload() {
        return mPreference.getBoolean(DOCUMENT_DOWNLOAD_FILE, false);
    }

    public boolean isPrivateDc() {
        return mPreference.getBoolean(IS_PRIVATE_DC, false);
    }

    public boolean getOfflineControlSwitch() {
        // Returns false when the offline control switch has never been stored.
        return mPreference.getBoolean(OFFLINE_CONTROL_SWITCH, false);
    }

    public void setIsPrivateDc(boolean isPrivateDc) {
        mPEdit.putBoolean(IS_PRIVATE_DC, isPrivateDc);
        mPEdit.commit();
    }

    public void setOfflineControlSwitch(boolean isOfflineControlSwitchOpen) {
        mPEdit.putBoolean(OFFLINE_CONTROL_SWITCH, isOfflineControlSwitchOpen);
        mPEdit.commit();
    }

    public String getLastReviewedSpace() {
        return mPreference.getString(LAST_REVIEWED_SPACE, "");
    }

    public void setLastReviewedSpace(String value) {
        mPEdit.putString(LAST_REVIEWED_SPACE, value);
        mPEdit.commit();
    }

    public String getLastReviewedFolder() {
        return mPreference.getString(LAST_REVIEWED_FOLDER, "");
    }

    public void setLastReviewedFolder(String value) {
        mPEdit.putString(LAST_REVIEWED_FOLDER, value);
        mPEdit.commit();
    }

    public String getLastReviewedPrefixNeid() {
        return mPreference.getString(LAST_REVIEWED_PREFIX_NEID, "");
    }

    public void setLastReviewedPrefixNeid(String value) {
        mPEdit.putString(LAST_REVIEWED_PREFIX_NEID, value);
        mPEdit.commit();
    }

    public long getLastReviewedParentNeid() {
        // Returns -1 when no parent neid has been stored.
        return mPreference.getLong(LAST_REVIEWED_PARENT_NEID, -1L);

    }

    public void setLastReviewedParentNeid(long value) {
        mPEdit.putLong(LAST_REVIEWED_PARENT_NEID, value);
        mPEdit.commit();
    }

    public String getLastReviewedParentCursor() {
        return mPreference.getString(LAST_REVIEWED_PARENT_CURSOR, "");
    }

    public void setLastReviewedParentCursor(String value) {
        mPEdit.putString(LAST_REVIEWED_PARENT_CURSOR, value);
        mPEdit.commit();
    }

    /**
     * Delegates to ActivityLauncher.invokeMethod with this store and the method name, and maps a
     * null result to ""; a non-String result would throw ClassCastException at the cast.
     */
    public String isSupportPreviewType() {
        String orderbyNode = "";
        Object obj = ActivityLauncher.invokeMethod(this, "isSupportPreviewType");
        if (obj != null) {
            orderbyNode = (String) obj;
        }
        return orderbyNode;
    }

    /**
     * isSupportPreviewTypepublic reads this key with default "owa", and
     * isSupportPreviewTypeprivate60 with default "".
     */
    public void setSupportPreviewType(String support) {
        mPEdit.putString(SUPPORT_PREVIEW_TYPE, support);
        mPEdit.commit();
    }

    public boolean isOpenShareMiniProgram(String user) {
        return mPreference.getBoolean(user + SHARE_MINI_PROGRAM, false);
    }

    public void setOpenShareMiniProgram(String user, boolean open) {
        mPEdit.putBoolean(user + SHARE_MINI_PROGRAM, open);
        mPEdit.commit();
    }

    /**
     * Delegates through ActivityLauncher.invokeMethod with the user; unlike isSupportPreviewType,
     * a null result is passed back unchanged.
     */
    public String getOrderBy(String user) {
        return (String) ActivityLauncher.invokeMethod(this, "getOrderBy", user);
    }

    /**
     * Writes user + "orderby", the key that both getOrderBy variants below read.
     */
    public void setOrderBy(String user, String orderby) {
        mPEdit.putString(user + KEY_ORDERBY, orderby);
        mPEdit.commit();
    }

    public String getSort(String user) {
        return (String) ActivityLauncher.invokeMethod(this, "getSort", user);
    }

    /**
     * Writes user + "sort", read by getSortpublic and getSortprivate60.
     */
    public void setSort(String user, String sort) {
        mPEdit.putString(user + KEY_SORT, sort);
        mPEdit.commit();
    }

    public int getFinishApp() {
        // Returns Constants.FINISH_APP_NO when nothing has been stored.
        return mPreference.getInt(SET_FINISH_APP, Constants.FINISH_APP_NO);
    }

    public void setFinishApp(int isFinish) {
        mPEdit.putInt(SET_FINISH_APP, isFinish);
        mPEdit.commit();
    }

    public void setLoganLevel(Logger.Level level) {
        // Saves the level's int value, not its name, so getLoganLevel has to map the number back.
        mPEdit.putInt(LOGAN_LEVEL, level.getValue());
        mPEdit.commit();
    }

    public Logger.Level getLoganLevel(Logger.Level level) {
        int value = mPreference.getInt(LOGAN_LEVEL, level.getValue());
        if (value == Logger.Level.V.getValue()) {
            return Logger.Level.V;
        } else if (value == Logger.Level.D.getValue()) {
            return Logger.Level.D;
        } else if (value == Logger.Level.I.getValue()) {
            return Logger.Level.I;
        } else if (value == Logger.Level.W.getValue()) {
            return Logger.Level.W;
        } else {
            return level;
        }
    }

    public void setLinkDefultExpiration(int day) {
        mPEdit.putInt(LINK_DEFULT_EXPIRATION, day);
        mPEdit.commit();
    }

    public int getLinkDefultExpiration() {
        // Falls back to Constants.LINK_EXPIRATION_DEFULT days when no default expiration is
        // stored.
        return mPreference.getInt(LINK_DEFULT_EXPIRATION, Constants.LINK_EXPIRATION_DEFULT);
    }


    public void setLinkMaxExpiration(int day) {
        mPEdit.putInt(LINK_MAX_EXPIRATOIN, day);
        mPEdit.commit();
    }

    public int getLinkMaxExpiration() {
        // Returns -1 when no maximum expiration has been stored.
        return mPreference.getInt(LINK_MAX_EXPIRATOIN, -1);
    }

    /**
     * Returns null in two cases callers must handle: no stored text (StringUtils.isEmpty is true),
     * and text that JSONArray cannot parse, where the stack trace is printed. Otherwise each call
     * returns a new JSONArray parsed from the stored string.
     */
    public JSONArray getMaiDianInfo() {
        String info = mPreference.getString(MAI_DIAN_INFO, "");
        if (!StringUtils.isEmpty(info)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(info);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonArray;
        }
        return null;
    }

    public void setMaiDianInfo(JSONArray maiDianInfo) {
        // A null argument throws NullPointerException at toString before anything is written.
        mPEdit.putString(MAI_DIAN_INFO, maiDianInfo.toString());
        mPEdit.commit();
    }

    public String getUserColor() {
        // Defaults to the color text "#000000" when no user color is stored.
        return mPreference.getString(USER_COLOR, "#000000");
    }

    public void setUserColor(String value) {
        mPEdit.putString(USER_COLOR, value);
        mPEdit.commit();
    }

    public void setIsOpenSmartShareLink(boolean openSmartShareLink) {
        mPEdit.putBoolean(LINK_OPEN_SMARTSHARE, openSmartShareLink);
        mPEdit.commit();
    }

    public boolean isOpenSmartShareLink() {
        return mPreference.getBoolean(LINK_OPEN_SMARTSHARE, false);
    }

    /**
     * Key is userId + "copypath_link"; returns "" when unset.
     */
    public String getCopyLink(String userId) {
        return mPreference.getString(userId + COPYPATH_LINK, "");
    }

    public void setCopyLink(String userId, String value) {
        mPEdit.putString(userId + COPYPATH_LINK, value);
        mPEdit.commit();
    }

    public boolean isOpenSecurityLink() {
        return mPreference.getBoolean(LINK_OPEN_SECURITY, false);
    }

    public int getSecurityOpen(String user) {
        // Per-user int flag for the security classification switch, 0 when unset.
        return mPreference.getInt(user + SECURITY_IS_OPEN, 0);
    }

    public void setSecurityOpen(String user, int isOpen) {
        mPEdit.putInt(user + SECURITY_IS_OPEN, isOpen);
        mPEdit.commit();
    }

    public String getsecurityUserName(String user) {
        // Per-user key; returns "" when no name was stored for that user.
        return mPreference.getString(user + SECURITY_USER_NAME, "");
    }

    public void setsecurityUserName(String user, String name) {
        mPEdit.putString(user + SECURITY_USER_NAME, name);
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
        // Returns 0 when no secondary auth type has been stored.
        return mPreference.getInt(SECONDARY_AUTH_TYPE, 0);
    }

    public void setSecondaryAuthType(int type) {
        mPEdit.putInt(SECONDARY_AUTH_TYPE, type);
        mPEdit.commit();
    }

    public boolean getDisablePersonalSpaceState() {
        return mPreference.getBoolean(DISABLE_PERSONAL_SPACE, false);
    }

    public void setDisablePersonalSpace(boolean stateTrue) {
        mPEdit.putBoolean(DISABLE_PERSONAL_SPACE, stateTrue);
        mPEdit.commit();
    }

    public String getSortpublic(String user) {
        // Same key as setSort; returns "desc" when unset.
        return mPreference.getString(user + KEY_SORT, SORT_DESC);
    }

    public String getSortprivate60(String user) {
        // Same key as getSortpublic, but returns "asc" when unset.
        return mPreference.getString(user + KEY_SORT, SORT_ASC);
    }

    public String getOrderBypublic(String user) {
        // Same key as setOrderBy; returns "mtime" when unset.
        return mPreference.getString(user + KEY_ORDERBY, ORDERBY_TIME);
    }

    public String getOrderByprivate60(String user) {
        // Same key as getOrderBypublic, but returns "name" when unset.
        return mPreference.getString(user + KEY_ORDERBY, ORDERBY_NAME);
    }

    public String isSupportPreviewTypepublic() {
        // Returns "owa" when nothing is stored; isSupportPreviewTypeprivate60 reads the same key
        // with default "".
        return mPreference.getString(SUPPORT_PREVIEW_TYPE, "owa");
    }

    public String isSupportPreviewTypeprivate60() {
        return mPreference.getString(SUPPORT_PREVIEW_TYPE, "");
    }

    public void setOpenDLWaterMarkState(boolean openWaterMarkState) {
        mPEdit.putBoolean(IS_OPEN_WATERMARK, openWaterMarkState);
        mPEdit.commit();
    }

    public boolean getOpenDLWaterMarkState() {
        return mPreference.getBoolean(IS_OPEN_WATERMARK, false);
    }

    public String getCustomNodesSort() {
        // Returns "" when no custom node order has been saved.
        return mPreference.getString(CUSTOM_NODES_SORT, "");
    }

    public void setCustomNodesSort(String value) {
        mPEdit.putString(CUSTOM_NODES_SORT, value);
        mPEdit.commit();
    }

    public boolean isAppOfflineCheck() {
        return mPreference.getBoolean(APP_OFFLINE_CHECK, false);
    }

    public void setAppOfflineCheck(boolean enabled) {
        mPEdit.putBoolean(APP_OFFLINE_CHECK, enabled);
        mPEdit.commit();
    }

    public boolean isCadCanView() {
        return mPreference.getBoolean(CAD_VIEW, false);
    }

    public void setCadCanView(boolean canView) {
        mPEdit.putBoolean(CAD_VIEW, canView);
        mPEdit.commit();
    }

    /**
     * Saves each entry's key as neid plus its FileEntity pathType, in the map's insertion order,
     * as one JSON array string; a null or empty map stores "[]". JSONObject.put can throw
     * JSONException, hence the throws clause. Example: key "12" mapped to an entity with pathType
     * p stores [{"neid":"12","pathType":p}].
     */
    public void setFloatWindowData(LinkedHashMap<String, FileEntity> fileEntityDatas) throws Exception {
        JSONArray fileEntityDatasJsonArray = new JSONArray();
        if (fileEntityDatas != null && fileEntityDatas.size() > 0) {
            for (String key : fileEntityDatas.keySet()) {
                JSONObject obj = new JSONObject();
                obj.put("neid", key);
                obj.put("pathType", fileEntityDatas.get(key).pathType);
                fileEntityDatasJsonArray.put(obj);
            }

        }
        mPEdit.putString(FLOAT_WINDOW_DATA, fileEntityDatasJsonArray.toString());
        mPEdit.commit();
    }

    /**
     * Returns the raw JSON text written by setFloatWindowData, or "" if it was never saved; the
     * caller parses it.
     */
    public String getFloatWindowData() {
        return mPreference.getString(FLOAT_WINDOW_DATA, "");
    }

    public String getDefaultOpenNode() {
        // Returns "ent" when no default open node is stored.
        return mPreference.getString(DEFAULT_OPEN_NODE, "ent");
    }

    public void setDefaultOpenNode(String defaultOpenNode) {
        mPEdit.putString(DEFAULT_OPEN_NODE, defaultOpenNode);
        mPEdit.commit();
    }

    public boolean isVirusFileDownload() {
        // Returns false when the virus-file download flag has never been stored.
        return mPreference.getBoolean(CONSOLE_VIRUS_FILE_DOWNLOAD, false);
    }

    public void setIsVirusFileDownload(boolean isPreviewFileDownload) {
        mPEdit.putBoolean(CONSOLE_VIRUS_FILE_DOWNLOAD, isPreviewFileDownload);
        mPEdit.commit();
    }

    public void setIsOpenSecurityLink(boolean open) {
        mPEdit.putBoolean(LINK_OPEN_SECURITY, open);
        mPEdit.commit();
    }

    public void setIsGusetMode(boolean isGuestMode) {
        mPEdit.putBoolean(GUEST_MODE, isGuestMode);
        mPEdit.commit();
    }

    public boolean getIsGuestMode() {
        // Read from GUEST_MODE, which setIsGusetMode writes; false when unset.
        return mPreference.getBoolean(GUEST_MODE, false);
    }

    public String getAndroidId() {
        // Returns "" until setAndroidID stores a value.
        return mPreference.getString(ANDROID_ID, "");
    }

    public void setAndroidID(String android_id) {
        mPEdit.putString(ANDROID_ID, android_id);
        mPEdit.commit();
    }

    public void setUserRoleId(int user_role_id) {
        mPEdit.putInt(USER_ROLE_ID,user_role_id);
        mPEdit.commit();
    }

    public int getUserRoleId() {
        // Defaults to ROLE_MEMBER (0x1) when no role id has been stored.
        return mPreference.getInt(USER_ROLE_ID,ROLE_MEMBER);
    }

    /**
     * 判断是否为商务角色
     */
    public boolean isRoleBusiness(){
        // Tests the business bit 0x4: a stored 0x7 (ROLE_ADMIN) gives 4, so true; the default 0x1
        // gives 0, so false.
        return (getUserRoleId() & ROLE_BUSINESS)!=0;
    }

    /**
     * Loaded only when getInstance first reads INSTANCE, which makes creation lazy and single.
     */
    private static class InstanceHolder {
        private static PreferenceStore INSTANCE = new PreferenceStore();
    }

    /**
     * Stores the download folder chosen for the user; getDownloadPosition reads it back.
     */
    public void saveDownloadPosition(String user, String position) {
        // The key is user + "download_position", so the user string must match the one passed to
        // getDownloadPosition, which getUserDowloadRootDir calls with ContextBase.userId.
        mPEdit.putString(user + SET_DOWNLOAD_POSITION, position);
        mPEdit.commit();
    }
}
