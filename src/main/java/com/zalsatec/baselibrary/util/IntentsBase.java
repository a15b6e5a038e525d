/*
 * Holds the string keys that senders and receivers use for Intent extras, a few action strings,
 * and the int codes carried as extra values, so that the screens of different modules use the same
 * literals. Nothing here has state or behaviour. Each field is a static final constant set from a
 * literal, so Java copies its value into every class that uses it. A changed value reaches another
 * module only after that module is recompiled. A sender puts a value under a key and the receiver
 * reads it back with the same key. Keys are case-sensitive and share one Bundle per Intent, so two
 * fields with equal strings would overwrite each other.
 */
package com.zalsatec.baselibrary.util;

/**
 * 主要处理所有和意图相关的定义信息（Extral参数，Action，Flag等相关标识，参数等）
 * 区分模块之间的专用和公用信息
 */

public class IntentsBase {

    /**
     * Keys in this first group carry a full reverse-domain prefix, which keeps them apart from
     * extras that other packages add to the same Intent; readers must still use the exact string.
     */
    public static final String EXTRA_MOVE_COPY_OPERATOIN_FILE = "com.zalsatec.intent.extra.MOVE_COPY_OPERATION_FILE";
    public static final String EXTRA_MOVE_COPY_SOURCE_FILE = "com.zalsatec.intent.extra.MOVE_COPY_SOURCE_FILE";
    public static final String EXTRA_MOVE_COPY_DESTINATION = "com.zalsatec.intent.extra.MOVE_COPY_DESTINATION";
    /**
     * The key string reads SHARE_TYPE_DESTINATION although the field says SHARE_FILE_DESTINATION,
     * so code must use this field rather than rebuild the literal from the field's name.
     */
    public static final String EXTRA_SHARE_FILE_DESTINATION = "com.zalsatec.intent.extra.SHARE_TYPE_DESTINATION";
    public static final String EXTRA_PATH_TYPE = "com.zalsatec.intent.extra.PATH_TYPE";
    // Copy
    public static final String BOX_INTENT_EXCHANGE = "exchange";
    /**
     * The value keeps the exchange_ prefix even though the field name drops it, which keeps it
     * apart from other type keys such as new_type.
     */
    public static final String BOX_INTENT_TYPE = "exchange_type";
    public static final String BOX_INTENT_EXCHANGE_CHANNEL = "exchange_channel";
    public static final String BOX_INTENT_EXCHANGE_CHANNEL_POSITION = "exchange_channel_position";
    public static final String BOX_INTENT_LOCATION_FOLDER = "location_folder";
    public static final String BOX_INTENT_RECEIVER = "exchange_receiver";
    public static final String BOX_INTENT_EXCHANGE_MANUAL = "exchange_manual";
    /**
     * These four values look like camelCase field names rather than the exchange_ pattern; the
     * strings themselves are the keys, so renaming them to match the constants would stop old
     * senders and new readers from meeting.
     */
    public static final String BOX_INTENT_EXCHANGE_SNAPSHOTNEID = "snapshotNeid";
    public static final String BOX_INTENT_EXCHANGE_SNAPSHOTNSID = "mSnapshotNsid";
    public static final String BOX_INTENT_EXCHANGE_SERIALNUMBER = "mSerialNumber";
    public static final String BOX_INTENT_EXCHANGE_FILENUM = "mFilenum";

    public static final String BOX_INTENT_NEW_TYPE = "new_type";

    // 上传模块相关
    public static final int BOX_INTENT_TO_UPLOADMODULE_UPLOAD_FILE = 0x00000001;
    /**
     * Written in hex, 0x00000001 to 0x00000004 are the plain ints 1 to 4, so they compare equal to
     * decimal literals of the same value and must stay distinct from each other.
     */
    public static final int BOX_INTENT_TO_UPLOADMODULE_TAKE_PIC = 0x00000002;
    public static final int BOX_INTENT_TO_UPLOADMODULE_UPLOAD_PIC = 0x00000003;
    public static final int BOX_INTENT_TO_UPLOADMODULE_UPLOAD_VIDEO = 0x00000004;

    // 文件预览相关
    public static final String BOX_INTENT_PREVIEW_FILE = "box_intent_preview_file";
    /**
     * All preview keys share the box_intent_preview_ prefix, so the current file and its parent
     * (the line above and this one) travel as separate entries in one Intent.
     */
    public static final String BOX_INTENT_PREVIEW_PARENT_FILE = "box_intent_preview_parentFile";
    public static final String BOX_INTENT_PREVIEW_EDITABLE = "box_intent_preview_editable";
    public static final String BOX_INTENT_PREVIEW_CURRENT_VERSION = "box_intent_preview_current_version";
    public static final String BOX_INTENT_PREVIEW_PAST_VERSION = "box_intent_preview_past_version";
    public static final String BOX_INTENT_PREVIEW_ONLY_PREVIEW = "box_intent_preview_isOnlyPreview";
    public static final String BOX_INTENT_PREVIEW_SAVE_TO_RECENT = "box_intent_preview_save_to_recent";
    public static final String BOX_INTENT_PREVIEW_OPEN_LOCAL_FILE = "box_intent_preview_toOpenLocalFile";
    public static final String BOX_INTENT_PREVIEW_PHOTOS_LIST = "box_intent_preview_photos_List";
    //从悬浮窗进入预览
    public static final String BOX_INTENT_PREVIEW_FROM_FLOATING = "fromFloatView";
    /**
     * Unlike the prefixed preview keys, this floating-view pair uses short camelCase strings; a
     * reader that looks for a prefixed form will not find them.
     */
    public static final String BOX_INTENT_PREVIEW_ANIM_POS = "floatViewXY";

    /**
     * The kick-offline flag and its info are separate keys, so a receiver can test the flag before
     * reading the info.
     */
    public static final String BOX_INTENT_KICK_OFFLINE = "box_intent_kick_offline";
    public static final String BOX_INTENT_KICK_OFFLINE_INFO = "box_intent_kick_offline_info";
    public static final String BOX_INTENT_AUTH_PASSWORD_EXPIRED_TOKEN = "box_intent_auth_password_expired_token";

    // 打开文件夹
    public static final String BOX_INTENT_OPEN_FOLDER = "OpenFolder";

    /**
     * An action string rather than an extra key: it is set as the Intent's action and matched
     * against intent filters, not looked up in a Bundle.
     */
    public static final String ACTION_RECEIVE_PUSH = "android.intent.action.receivepush";

    /**
     * These actions use the box.zalsatec prefix instead of the android.intent.action form above.
     * Each one still has to match its filter character for character.
     */
    public static final String ACTION_SESSION_TIMEOUT = "box.zalsatec.session.timeout";

    /**
     * Start and finish are two distinct actions; a receiver gets both only if its filter lists
     * both.
     */
    public static final String ACTION_LOAD_START_PROGRESS = "box.zalsatec.intent.load.start.progress";
    public static final String ACTION_LOAD_FINISH_PROGRESS = "box.zalsatec.intent.load.finish.progress";
    /**
     * The last segment mixes underscores into a dotted action; the whole string is the action and
     * must be copied exactly.
     */
    public static final String ACTION_OTHER_AUTH_INFO = "box.zalsatec.intent.action_other_auth_info";


    /***
     * 文件下拉菜单点击意图携带的相关信息
     */
    public static final String BOX_INTENT_PULL_DOWN_MENU_IS_DIR = "BOX_INTENT_PULL_DOWN_MENU_IS_DIR";
    /**
     * The menu type, its data and the can-update flag are three keys, so they can be sent together
     * in one Intent; the IS_DIR key on the previous constant is in upper case and differs from
     * these.
     */
    public static final String BOX_INTENT_PULL_DOWN_MENU_TYPE = "box_intent_pull_down_menu_type";
    public static final String BOX_INTENT_PULL_DOWN_MENU_DATA = "box_intent_pull_down_menu_data";
    public static final String BOX_INTENT_PULL_DOWN_MENU_DATA_CAN_UPDATE = "box_intent_pull_down_menu_data_can_update";
    public static final String BOX_INTENT_COMMENT_FILE = "box_intent_comment_file";

    public static final String BOX_INTENT_NOTICE_INFO = "box_intent_notice_info";

    /**
     * The data-center id and the select flag are separate keys, so a receiver can get one without
     * the other.
     */
    public static final String BOX_INTENT_DATA_CENTER_ID = "box_intent_data_center_id";
    public static final String BOX_INTENT_SELECT_DATA_CENTER = "box_intent_select_data_center";

    public static final String BOX_INTENT_SEARCH_FOLDER = "box_intent_search_folder"; //是否是在文件夹内搜索

    /***
     * 飞书登录授权相关intent的key值
     */
    public static final String FEISHU_LOGIN_CODE = "feishu_login_CODE";
    /**
     * The CODE key ends in upper case while the ID and appid keys differ in case too; Bundle
     * lookups are case-sensitive, so each must be read through its field.
     */
    public static final String FEISHU_LOGIN_ID = "feishu_login_ID";
    public static final String FEISHU_LOGIN_APPID = "feishu_login_appid";
    public static final String BOX_INTENT_FILE_CLASSIFY_TYPE = "box_intent_file_classify_type";
    /**
     * Category values are spaced by 1000; a receiver compares by equality, so a new category needs
     * a value different from 1000, 2000 and 3000.
     */
    public static final int BOX_INTENT_FILE_CLASSIFY_DOCUMENT = 1000;
    public static final int BOX_INTENT_FILE_CLASSIFY_ZIP = 2000;
    public static final int BOX_INTENT_FILE_CLASSIFY_MUSIC = 3000;

    public static final String BOX_INTENT_APP_START = "box_intent_app_start";

    /**
     * 页面跳转标记
     */
    public static final String BOX_INTENT_NEW_FOLDER_INFO = "folder_info";
    /**导航栏功能页面跳转标记 START*/
    /**
     * 隐藏共享空间
     */
    public static final String BOX_INTENT_CHOSE_HIDDEN_SHARE_SPACE = "box_intent_chose_hidden_share_space";

    public static final String BOX_INTENT_CHOSE_NEW_POSITION = "box_intent_chose_new_position";

    /***** 选择路径存储 ********/
    public static final String BOX_INTENT_CHOSE_EXTRACT_POSITION = "box_intent_chose_extract_position";

    /* 跳转区分个人企业文件的 */
    public static final String BOX_INTENT_CHOSE_ENTERPRISE_OR_PERSONAL = "box_intent_chose_enterprise_or_personal";
    public static final String BOX_INTENT_CHOSE_TITLE = "box_intent_chose_title";
    public static final String BOX_INTENT_IS_FINISH = "box_intent_is_finish";
    public static final String BOX_INTENT_IS_CHANGE_GUESTURE_PASSWORD = "box_intent_is_change_guesture_password";
    /**
     * The entity key and BOX_INTENT_PARENT_FILEENTITY are different strings, so a file and its
     * parent can ride in the same Intent.
     */
    public static final String BOX_INTENT_FILEENTITY = "box_intent_fileentity";
    public static final String BOX_INTENT_IMPOWER_FILE = "box_intent_impower_file";
    /**
     * A bare camelCase string without the box_intent_ prefix; readers must use this field, not a
     * guessed prefixed form.
     */
    public static final String BOX_INTENT_LINKFILEREFERENCE = "linkFileReference";
    public static final String BOX_INTENT_HISTORY_CURRENT_FILE = "box_intent_history_file";
    /**
     * History keys pair a current file with its parent, the same way the preview keys do, under
     * different strings.
     */
    public static final String BOX_INTENT_HISTORY_PARENT_FILE = "box_intent_history_parentFile";
    public static final String BOX_INTENT_EXTRACT_FILE = "box_intent_extract_file";
    public static final String BOX_INTENT_DEST_FLODER = "box_intent_dest_floder";
    public static final String BOX_INTENT_PARENT_FILEENTITY = "box_intent_parent_fileentity";
    public static final String BOX_INTENT_IS_CHOSE_UPLOAD_PATH = "box_intent_is_chose_upload_path";
    public static final String BOX_INTENT_IS_COMMON_COLLECT = "box_intent_is_common_collect";
    /**
     * Dot-separated, unlike most keys here; the pair differs only by the .paths suffix, so both
     * fit in one Bundle.
     */
    public static final String BOX_INTENT_SHARE_TO_BOX = "box.intent.share.to.box";
    public static final String BOX_INTENT_SHARE_TO_BOX_PATHS = "box.intent.share.to.box.paths";

    /**
     * The value equals the field name in upper case, as with BOX_INTENT_OFFLINE_CHECK below.
     */
    public static final String BOX_INTENT_RESET_PWD = "BOX_INTENT_RESET_PWD";

    /**
     * One key per check method (tfaid, gesture, SMS, password, email, username), so a caller can
     * set several and the receiver tests each.
     */
    public static final String BOX_INTENT_CHECK_TFAID = "box_intent_check_tfaid";
    public static final String BOX_INTENT_CHECK_GUESTURE = "box_intent_check_guesture";
    public static final String BOX_INTENT_CHECK_SMS = "box_intent_check_sms";
    public static final String BOX_INTENT_CHECK_PASSWORD = "box_intent_check_password";
    public static final String BOX_INTENT_CHECK_EMAIL = "box_intent_check_email";
    public static final String BOX_INTENT_CHECK_USERNAME = "box_intent_check_username";
    public static final String BOX_INTENT_REGIST_USERNAME = "box_intent_regist_username";
    public static final String BOX_INTENT_REGIST_PASSWORD = "box_intent_regist_password";


    /**
     * Short camelCase value without the common prefix; the flag for a message button is a separate
     * key.
     */
    public static final String BOX_INTENT_SHOW_MESSAGE = "showMessage";
    public static final String BOX_INTENT_HAS_MESSAGE_BUTTON = "box_intent_has_message_button";

    /*选择协议类型*/
    public static final String BOX_INTENT_AGREEMENT_TYPE = "box_intent_agreement_type";
    /**
     * Values for the agreement-type key above; 1 and 2 must stay distinct for a receiver comparing
     * by equality.
     */
    public static final int AGREEMENT_TYPE_SERVICE = 1;
    public static final int AGREEMENT_TYPE_PRIVACY = 2;
    /**导航栏功能页面跳转标记 END*/
    /**
     * 分享相关标记位
     */
    public static final String BOX_INTENT_LINK_SAVE = "box_intent_link_save";
    public static final String BOX_INTENT_LINK_NEW_LINK = "box_intent_link_new_link";
    public static final String BOX_INTENT_LINK_FILENAME = "box_intent_link_filename";
    public static final String BOX_INTENT_LINK_PERSON = "box_intent_link_persion";
    /**
     * The value spells dowanload; the string is the key, so it must stay exactly as written for
     * readers to match.
     */
    public static final String BOX_INTENT_LINK_TIMES = "box_intent_link_dowanload_times";
    public static final String BOX_INTENT_LINK_READ_TIME_LONG = "box_intent_link_read_time_long";
    public static final String BOX_INTENT_LINK_READ_WATERMARK = "box_intent_link_read_watermark";
    public static final String BOX_INTENT_LINK_MAX_DOWNLOAD_TIMES = "box_intent_link_max_download_times";
    public static final String BOX_INTENT_LINK_TIMES_TYPE = "box_intent_link_dowanload_times_type";
    public static final String BOX_INTENT_LINK_DATE = "box_intent_link_date";
    public static final String BOX_INTENT_LIST_DATES = "box_intent_list_dates";
    public static final String BOX_INTENT_LINK_FILE_PASSWORD = "box_intent_link_file_password";
    public static final String BOX_INTENT_CREATE_LINK_TYPE = "box_intent_create_link_type";
    public static final String BOX_INTENT_ALBUM_NAME = "box_intent_album_name";
    public static final String BOX_INTENT_AD_PATH = "box_intent_ad_path";  //广告的链接
    public static final String BOX_INTENT_AD_NAME = "box_intent_ad_name";  //广告的名字
    public static final String BOX_INTENT_AD_CODE = "box_intent_ad_code";  //广告的code码

    public static final String BOX_INTENT_LINK_HISTORY_LINK = "box_intent_link_history_link";
    public static final String BOX_INTENT_LINK_HISTORY_FILE = "box_intent_link_history_file";

    /** 更改分享链接密码复杂度 START **/
    public static final String BOX_INTENT_LINK_PASSWORD_SETTING_PASSWORD = "box_intent_link_password_setting_password";
    /**
     * Four keys under one prefix carry the password, its default, its native form and the force
     * flag to the same screen.
     */
    public static final String BOX_INTENT_LINK_PASSWORD_SETTING_PASSWORD_DEFULT = "box_intent_link_password_setting_password_defult";
    public static final String BOX_INTENT_LINK_PASSWORD_SETTING_PASSWORD_NATIVE = "box_intent_link_password_setting_password_native";
    public static final String BOX_INTENT_LINK_PASSWORD_SETTING_ISFORCEPASSWORD  = "box_intent_link_password_setting_isforcepassword";
    /** 更改分享链接密码复杂度 END **/

    public static final int BOX_INTENT_LINK_TIMES_TYPE_DOWNLOAD = 0;
    /**
     * If a receiver reads the times type with getIntExtra and a default of 0, a missing extra
     * reads as the download case.
     */
    public static final int BOX_INTENT_LINK_TIMES_TYPE_READ = 1;
    public static final String BOX_INTENT_LINK_TOKEN = "box_intent_link_token";
    public static final String BOX_INTENT_LINK_SHARE_LINK_INFO = "box_intent_link_share_link_info";
    public static final String BOX_INTENT_LINK_HISTORY_LINK_INFO = "box_intent_link_history_link_info";

    /**
     * Menu codes 11, 12, 13 and 15 are compared by value; 14 is not taken here, and a new code
     * must avoid all four.
     */
    public static final int BOX_INTENT_LINK_CREATE_MENU = 11;
    public static final int BOX_INTENT_LINK_SHARE_MENU = 12;
    public static final int BOX_INTENT_LINK_CREATE_PRIVATE = 13;
    public static final int BOX_INTENT_LINK_SHARE_PRIVATE = 15;

    public static final String BOX_INTENT_IS_OPEN_SECURITY_LINK = "box_intent_is_open_security_link";// 打开加密链接
    public static final String BOX_INTENT_IS_OPEN_SMARTSHARE_LINK = "box_intent_is_open_smartshare_link";// 打开协同

    public static final String BOX_INTENT_PRIVILEGE_INTRODUCE_ISDIR = "box_intent_privilege_introduce_isDir";

    public static final String BOX_INTENT_APPROVE_ID = "box_intent_approve_id";
    public static final String BOX_INTENT_APPROVE_TASK_APPROVE = "box_intent_approve_task_approve";
    public static final String BOX_INTENT_APPROVE_CHOSE_UPLOAD_PATH_BAR = "box_intent_approve_chose_upload_path_bar";
    public static final String BOX_INTENT_APPROVE_CALL_UPLOAD_PAGE = "box_intent_approve_call_upload_page";
    /**
     * Task id, neid, target folder, type and file array each have their own key under the
     * box_intent_approve_upload_ prefix.
     */
    public static final String BOX_INTENT_APPROVE_UPLOAD_BUNDLE = "box_intent_approve_upload_bundle";
    public static final String BOX_INTENT_APPROVE_UPLOAD_TASKID = "box_intent_approve_upload_taskid";
    public static final String BOX_INTENT_APPROVE_UPLOAD_NEID = "box_intent_approve_upload_neid";
    public static final String BOX_INTENT_APPROVE_UPLOAD_TARGETFLODER = "box_intent_approve_upload_targetfloder";
    public static final String BOX_INTENT_APPROVE_UPLOAD_TYPE = "box_intent_approve_upload_type";
    public static final String BOX_INTENT_APPROVE_SELECT_LIST = "box_intent_approve_select_list";
    public static final String BOX_INTENT_APPROVE_UPLOAD_FILE_ARRAY = "box_intent_approve_upload_file_array";
    /**
     * The value is the field name in upper case, unlike the lower-case keys around it.
     */
    public static final String BOX_INTENT_OFFLINE_CHECK = "BOX_INTENT_OFFLINE_CHECK";

    public static final String BOX_INTENT_PRIVILEGE_SETTING_RESULT = "box_intent_privilege_setting_result"; //更改权限的返回值
    public static final String BOX_INTENT_PRIVILEGE_SETTING_All = "box_intent_privilege_setting_all"; //更改分享链接的标记位
    public static final String BOX_INTENT_PRIVILEGE_SETTING_IMPOWERINFO = "box_intent_privilege_setting_impowerinfo"; //更改分享链接的标记位
    public static final String BOX_INTENT_PRIVILEGE_SETTING_IS_DIR = "box_intent_privilege_setting_isDir"; //标识是文件还是文件夹
    public static final String BOX_INTENT_DEFINE_PRIVILEGE_IS_DIR = "box_intent_define_privilege_is_dir";
    public static final String BOX_INTENT_ADD_PRIVILEGE_IS_DIR = "box_intent_add_privilege_is_dir";
    public static final String BOX_INTENT_ADD_PRIVILEGE_RESULT = "box_intent_add_privilege_result"; //自定义权限的返回值
    public static final String BOX_INTENT_DEFINE_PRIVILEGE_RESULT = "box_intent_define_privilege_RESULT"; //定义权限的返回值
    public static final String BOX_INTENT_DEFINE_DENIED_MASK = "box_intent_define_denied_mask"; //自定义权限的返回值
    public static final String BOX_INTENT_DEFINE_DENIED_MASK_RESULT = "box_intent_define_denied_mask_RESULT"; //定义权限的返回值
    public static final String BOX_INTENT_DEFINE_PRIVILEGE_MASK = "box_intent_define_privilege_mask"; //定义权限的mask值
    public static final String BOX_INTENT_DEFINE_PRIVILEGE_PATH_TYPE = "box_intent_define_privilege_path_type"; //定义权限类型标记位

    /**
     * Lacks the box_intent_ prefix; readers must use this field's string.
     */
    public static final String BOX_INTENT_DOCS_EDIT = "file_docs_edit";

    public static final String BOX_INTENT_LOGOUT = "box_intent_logout";

    public static final String BOX_INTENT_CURRENT_INDEX = "box_intent_current_index";
    public static final String BOX_INTENT_IS_ALL_SEARCH = "box_intent_is_all_search";

    /**
     * An int value, not a key string; 0x00000208 is the same int as decimal 520, so it equals any
     * literal with that value.
     */
    public static final int BOX_INTENT_FINISH = 0x00000208;

    public static final int MAIN_SPACE_ID_TRANSPORT = 2;

}
