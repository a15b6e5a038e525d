/*
 * Holds shared values used across the library: request and result codes for screens that return a
 * result, intent extra keys, feature switches, image load types and size limits. Final fields are
 * fixed at compile time, while the non-final static fields (such as IS_CAN_UPDATE, AUTO_LOGIN and
 * the feature switches) can be reassigned at runtime, and every later reader sees the new value. A
 * request code usually sits next to its result codes, for example 400 with 401 and 402.
 */
package com.zalsatec.baselibrary;

public class Constants {

    /**
     * Image load outcome values: 1 for success, 0 for failure.
     */
    public static int IMAGE_LOAD_STATE_SUCCESS = 1;
    public static int IMAGE_LOAD_STATE_FAILED = 0;

    /**
     * Durations in milliseconds: ONE_SECOND is 1000 and ONE_MINUTE is 1000 * 60 = 60000.
     * ONE_MINUTE is computed once at class initialization, so reassigning ONE_SECOND later does
     * not change it.
     */
    public static int ONE_SECOND = 1 * 1000;
    public static int ONE_MINUTE = ONE_SECOND * 60;

    /**
     * A gesture code can be entered wrongly up to 5 times.
     */
    public static int MAX_GESTURE_CODE_INPUT_ERROR_TIMES = 5;

    public static final String GUEST_MODE = "guest";// 游客态

    public static boolean IS_CAN_UPDATE = true; // 是否可升级

    /**
     * Password-expired flow: 800 starts it, and 801 or 802 report success or cancel.
     */
    public static final int AUTH_PASSWORD_EXPIRED = 800;
    public static final int AUTH_PASSWORD_EXPIRED_RESULT_SUCCEED = 801;
    public static final int AUTH_PASSWORD_EXPIRED_RESULT_CANCEL = 802;

    /**
     * Email check flow: request 400, with results 401 and 402 below.
     */
    public static final int CHECK_EMAIL_REQUEST = 400;

    public static final int CHECK_EMAIL_RESULT_OK = 401;
    public static final int CHECK_EMAIL_RESULT_CANCEL = 402;

    /**
     * SMS check flow: request 500, with results 501 to 503 below.
     */
    public static final int CHECK_SMS_REQUEST = 500;
    public static final String TYPE_OF_CHOICE = "type_of_choice";
    public static final int SINGLE_CHOICE = 2;

    public static final int CHECK_SMS_RESULT_OK = 501;
    public static final int CHECK_SMS_RESULT_CANCEL = 502;
    public static final int CHECK_SMS_RESULT_FORCE_UPDATE = 503;

    /**
     * Second SMS check flow: request 700, with results 701 to 703.
     */
    public static final int CHECK_SECOND_SMS_REQUEST = 700;

    public static final int CHECK_SECOND_SMS_RESULT_OK = 701;
    public static final int CHECK_SECOND_SMS_RESULT_CANCEL = 702;
    public static final int CHECK_SECOND_SMS_RESULT_FORCE_UPDATE = 703;

    /**
     * Link password request 900 and its result 901.
     */
    public static final int LINK_PASSWORD_REQUEST = 900;
    public static final int LINK_PASSWORD_RESULT = 901;

    // 外链密码输入
    public static final int LINK_NATIVE_PASSWORD_REQUEST = 1300;

    // 展开页面 类型 all
    public static final int EXPANDED_MENUS_TYPE_ALL = 0;

    // 展开页面 类型 审批
    public static final int EXPANDED_MENUS_TYPE_APPROVAL = 1;

    // 展开页面 类型 交流传输
    public static final int EXPANDED_MENUS_TYPE_EXCHANGE = 2;

    // 创建外链下载次数
    public static final int LINK_TIMES_REQUEST_DOWNLOAD = 1001;

    // 创建外链读取次数
    public static final int LINK_TIMES_REQUEST_READ = 1002;

    // 外链读取时间 开始时间结束时间
    public static final int LINK_READ_TIME_LONG = 1101;

    // 安全外链水印 默认值
    public static final int LINK_READ_WATER_MARK_REQUEST = 1201;

    /**
     * Results 1202 and 1203 answer the watermark request 1201.
     */
    public static final int LINK_READ_WATER_MARK_RESPONSE_SAVE = 1202;

    public static final int LINK_READ_WATER_MARK_RESPONSE_CANCEL = 1203;

    /**
     * Server settings flow: request 1300, with results 1301 and 1302.
     */
    public static final int SERVER_SETTINGS_REQUEST = 1300;

    public static final int SERVER_SETTINGS_RESULT_SUCCEED = 1301;

    public static final int SERVER_SETTINGS_RESULT_CANCEL = 1302;

    /**
     * Mutable switch that starts as false.
     */
    public static boolean AUTO_LOGIN = false;

    /**
     * Region selection codes 603 and 604 sit beside the registration codes 600 to 602.
     */
    public static final int FAST_LOGIN_SELECT_REGION = 604;
    public static final int LOGIN_SELECT_REGION = 603;

    public static final int REGIST_REQUEST = 600;
    public static final int REGIST_RESULT_SUCCEED = 601;
    public static final int REGIST_RESULT_CANCEL = 602;


    /**
     * Flag values: 0 keeps the app running and 1 finishes it.
     */
    public static final int FINISH_APP_NO = 0;
    public static final int FINISH_APP_OK = 1;

    public static final String FILE_LIST_PREVIEW_PHOTO = "FILE_LIST_PREVIEW_PHOTO";

    public static final int REQUEST_OAUTH_LOGIN_WEB = 1001;

    public static final int REQUEST_OAUTH_LOGIN_FEISHU = 606;

    /**
     * Link kinds are numbered 1 to 3.
     */
    public static final int LINK_TYPE_COMMON = 1;
    public static final int LINK_TYPE_SECURITY = 2;
    public static final int LINK_TYPE_SMARTSHART = 3;

    // 列表加载更多分页

    public static final int REQUEST_COMMONT_LIST_MORE = 0x1001;
    /**
     * The paging request codes continue from 0x1001 (4097), so these are 4098, 4099 and 4100.
     */
    public static final int REQUEST_COLLECT_GROUP_LIST_MORE = 0x1002;
    public static final int REQUEST_SEARCH_LIST_MORE = 0x1003;
    public static final int REQUEST_EXCHANGE_RECORD_LIST_MORE = 0x1004;

    // 手机短信二次校验
    public static int SECONDARY_AUTH_SMS = 0x01;

    // 动态码（令牌）二次认证配置项
    public static int SECONDARY_AUTH_DYNAMIC_CODE = 0x02;

    // 推送消息
    public static int SECONDARY_AUTH_PUSH_MSG = 0x04;
    // 扫码
    public static int SECONDARY_AUTH_QR_CODE = 0x08;

    /**
     * Image load sizes and kinds are numbered from 0 to 5.
     */
    public static final int IMAGE_LOAD_TYPE_SMALL = 0;
    public static final int IMAGE_LOAD_TYPE_MEDIUM = 1;
    public static final int IMAGE_LOAD_TYPE_LARGE = 2;
    public static final int IMAGE_LOAD_TYPE_GIF = 3;
    public static final int IMAGE_LOAD_TYPE_NOTE = 4;
    public static final int IMAGE_LOAD_TYPE_SELF_DEFINED = 5;

    // 保存文件，保存文件夹，变更版本
    public static final int NUM_MOST_SELECT_NUM = 999;

    /**
     * Key for a file's protection status; its values "normal" and "online_edit_only" follow below.
     */
    public static final String FILE_PROTECTION_STATUS = "protection_status";

    // 正常状态
    public static final String FILE_PROTECTION_STATUS_NORMAL = "normal";

    // 仅在线编辑状态
    public static final String FILE_PROTECTION_STATUS_ONLINE_EDIT_ONLY = "online_edit_only";



    // 外链默认过期时间
    public static final int LINK_EXPIRATION_DEFULT = 7;
    // 外链最大过期时间
    public static final int LINK_SMARTSHARE_MAX_EXPIRATION = 30 * 3;


    // 自定义闪屏配置
    public static final String SPLASH_CONFIG = "[" +
            "{\"start_time\":\"2019-01-28\"," +
            "\"end_time\":\"2019-02-20\"," +
            "\"resource\":\"bg_login_splash_definepage\"}" +
            "]";

    // 交流传输namespace type ent组织 selselfdirectory个人目录
    public static final int EXCHANGE_NAMESPACE_TYPE_ENT = 0;
    /**
     * Namespace types: 0 is the organization space and 1 is the personal directory.
     */
    public static final int EXCHANGE_NAMESPACE_TYPE_SEL = 1;

    // 任务类型：send发送 receive接收
    public static final int EXCHANGE_TASK_TYPE_SEND = 0;
    /**
     * Task types: 0 is send and 1 is receive.
     */
    public static final int EXCHANGE_TASK_TYPE_RECEIVE = 1;

    // sync做相应的操作
    // 1、手动同步
    // 2、定时同步
    // 3、取消同步
    public static final int EXCHANGE_TYPE_MANUAL = 0;
    /**
     * The values start at 0 even though the list above counts from 1: manual is 0, timer is 1 and
     * cancel is 2.
     */
    public static final int EXCHANGE_TYPE_TIMER = 1;
    public static final int EXCHANGE_TYPE_CANCEL = 2;

    // mode交流传输trans
    public static final String EXCHANGE_TRANS_TYPE = "trans";

    /**
     * Intent key held in a non-final static field.
     */
    public static String HAS_MESSAGE_BUTTON = "has_message_button";


    // 富文本
    public static boolean FEATURE_NEW_LENOVOBOXNOTE = true;

    /**
     * Feature switches like this one default to true and can be turned off at runtime.
     */
    public static boolean PUBLIC_NOTICE = true;


    /**
     * Switch for showing the ad page; it defaults to on.
     */
    public static boolean IS_SHOW_AD_PAGE = true;

    /**
     * Switch for file comments; it defaults to on.
     */
    public static boolean FILE_COMMENT = true;

    // 联机收藏
    public static boolean ONLINE_COLLECTION = true;

    // 在线视频预览和图片连续预览   默认开启
    public static boolean ONLINE_MEDIA_PREVIEW = true;
    // 在线pdf预览
    public static boolean ONLINE_PDF_PREVIEW = true;
    // 连续图片预览
    public static boolean SUPPORT_MOREIMAGE_PREVIEW = true;

    /**
     * Text preview limit in bytes: 1024 * 1024 * 5 = 5242880, which is 5 MiB, stored as a long.
     */
    public static final long TXT_PREVIEW_MAX = 1024 * 1024 * 5;

    // 在线创建txt文本
    public static boolean TXT_CREATE_READ = true;


    /**
     * Icon opacity: 1.0 is fully opaque, and 0.4 dims icons of deleted items.
     */
    public static final float ICON_DEFAULT_ALPHA = 1.0f;
    public static final float ICON_DELETED_ALPHA = 0.4f;

    public static final int FROM_TYPE_FILE = 2;

    /**
     * Intent key whose values include the TYPE_INTENT_NEW_* codes below.
     */
    public static final String KEY_FROM_TYPE = "key_from_type";
    /**
     * Creation kinds in hexadecimal: 0x10001 to 0x10003, that is 65537 to 65539.
     */
    public static final int TYPE_INTENT_NEW_NOTE = 0x10001;
    public static final int TYPE_INTENT_NEW_TXT = 0x10002;
    public static final int TYPE_INTENT_NEW_FOLDER = 0x10003;


    /**
     * Intent keys held in non-final static fields.
     */
    public static String SELECT_IMAGE = "selected_image";
    public static String FILE_SELECT_TYPE = "file_type_to_select";

    /**
     * Selection types: 100 selects folders and 101 selects images.
     */
    public static int SELECT_TYPE_FOLDER = 100;
    public static int SELECT_TYPE_IMAGE = 101;
}
