/*
 * Maps each server operation to the path used for its request, read through getRequestKey. Each
 * constant holds only a path starting with '/', with no host or query. Several constants share a
 * path, so a path alone does not tell which constant produced it, and code that must tell them
 * apart has to compare the constants themselves.
 */
package com.zalsatec.baselibrary.util;

public enum HTTP_REQUEST_CHOICE {
    BOXAUTH("/user/login"), // 登录
    ENTAUTH("/oauth/callback"), // oauth 认证
    /**
     * EXCHANGE_CONTENT_LIST carries this same path.
     */
    RETRIEVE_METADATA("/metadata_page/databox"), // 分页获取列表文件
    GET_EXTRA_METADATA("/extra_meta"), // 分页获取文件额外信息

    SYNC_DELTA("/delta/databox"), // 同步

    CREAT_DIR("/fileops/create_folder/databox"), // 创建目录
    MOVE_FILES("/fileops/batch_move"), // 移动文件
    PREVIEW_ROUTER("/preview_router"), // 获取预览 url

    CREATE_COMMENT("/comment/create"), // 创建评论
    DELETE_COMMENT("/comment/delete"), // 删除评论
    GET_FILE_COMMENTS("/comment/get"), // 获取文档评论

    CHECK_USER_AUTH("/comment/check_whether_auth"), // 检查用户权限

    /**
     * LIST_AUTH_USERS_PRIVATE shares this path, while LIST_USERS_PRIVATE uses a different one.
     */
    LIST_USERS("/comment/get_auth_list"), // 私有云模式中企业链接获取用户列表

    /**
     * USER_TEAM_SEARCH carries this same path.
     */
    SEARCH_CONTACTS("/user_team/search"), // 搜索企业联系人

    GET_REPLY_COMMENT("/comment/getReply"), // 获得回复评论

    /**
     * These private-mode paths differ from the comment paths above only in their last segment.
     */
    CREATE_COMMENT_PRIVATE("/comment/create_comment"), // 创建评论(私有云模式)
    DELETE_COMMENT_PRIVATE("/comment/delete_comment"), // 删除评论(私有云模式)
    GET_FILE_COMMENTS_PRIVATE("/comment/get_comment"), // 获取文档评论(私有云模式)

    LIST_USERS_PRIVATE("/user/list_for_pages"), // 私有云获取用户列表
    LIST_AUTH_USERS_PRIVATE("/comment/get_auth_list"), // 私有云获取有指定权限的用户列表

    /**
     * Ends with '/', as do AUTH_BATCH_CREATE_DATABOX and GET_TASK_STATE; every other path here
     * ends without one, so callers joining further text must follow each constant's own form.
     */
    AUTH_LIST_BY_RESOURCE("/auth/list_by_resource/"), // 获得资源分享信息
    AUTH_BATCH_CREATE_DATABOX("/auth/batch_create/databox/"), // 创建资源分享信息

    USER_TEAM_SEARCH("/user_team/search"), // 账号权限用户团队分页搜索

    MSG_LIST("/msg/list"), // 消息列表
    MSG_UNREAD("/msg/unread"), // 获取未读消息数

    TFA_REGISTER("/tfa/register"), // 两步验证注册
    TFA_UNREGISTER("/tfa/unregister"), // 两步验证取消注册
    TFA_REGISTERED("/tfa/registered"), // 两步验证获取注册状态
    /**
     * These three share a description but point to three distinct paths under /tfa.
     */
    QRCODE_CONFIRM("/tfa/qrcode/login"), // 二维码扫码登录确认
    QRCODE_SCAN_NOTIFY("/tfa/qrcode/scan_notify"), // 二维码扫码登录确认
    LOGIN_CONFIRM("/tfa/login/confirm"), // 二维码扫码登录确认

    NEWBOXAUTH("/user/login_new"), // 新登录
    SENDEMAIL("/captcha/sendemail"), // 新登录 发送邮件
    CHECKCAPTCHA("/captcha/check"), // 新登录 验证验证码

    SENDSMS("/captcha/sendsms"),    // 新登录 发送短信
    TFASMS("/tfa/sms"),             // 短信二次认证

    FTSSEARCH("/fts_search"), // 文件搜索

    UPDATE_REV_MILESTONE("/revisions/update"), // 此版本备注成里程碑

    GET_PRIVILEGE_LIST("/auth/privilege/list"), // 用户权限清单

    /**
     * 分组
     */

    FAVORITE_GROUP_CREATE("/favorite/create"), // 创建分组
    FAVORITE_GROUP_UPDATE("/favorite/update"), // 更新分组
    FAVORITE_GROUP_DELETE("/favorite/delete"), // 删除分组
    FAVORITE_GROUP_LIST("/favorite/list"), // 分组列表
    ADD_TO_FAVORITE_GROUP("/bookmark/create"), // 放入分组
    REMOVE_FROM_FAVORITES("/bookmark/delete_by_neid"), // 移除收藏

    LINK_FOLDER_META("/delivery/metadata"), // 获取链接的文件夹meta

    ACCOUNt_FUNS_GET("/account/funs/get"), // 账户授权的功能
    USER_INIT_INFO("/user/initInfo"), // 获取用户Login 登录后的信息

    QR_CODE_CONFIG("/marne/qrcodeconfigs"), //获取二维码登录所需要的参数
    QR_CODE_LOGIN("/marne/qrcodecallback"), //完成二维码登录

    FILEOPS_EXPANDED_MENUS("/fileops/expanded_menus"), //换box的接口，获取一级菜单
    /**
     * 文件交换接口列表
     */

    EXCHANGE_LAUNCH("/exchange/launch"), //启动文件交换
    EXCHANGE_LAUNCH_BATCH("/exchange/launch/batch"), //启动文件交换batch
    EXCHANGE_TIMER_SET("/exchange/timer/set"), //设置定时器
    EXCHANGE_TIMER_CANCEL("/exchange/timer/cancel"), //取消定时器
    EXCHANGE_TASK_LIST_GET("/exchange/tasks/list"), //获取交换列表
    EXCHANGE_CONTENT_LIST("/metadata_page/databox"), // 获取附件列表，同分页获取列表文件
    EXCHANGE_TASK_BATCH_DELETE("/exchange/tasks/batch_delete"), // 批量删除交换记录
    EXCHANGE_TASK_SEND_RETRY("/exchange/task/send_retry"), //重新发送交换文件
    EXCHANGE_TASK_RECEIVE_RETRY("/exchange/task/receive_retry"), //重新接收交换文件
    EXCHANGE_RULE_RECEIVES_LIST("/exchange/rule/receives/list"), //获取交换文件批量操作收件人列表
    EXCHANGE_DETAIL("/exchange/task"), //交换文件详情
    /**
     * Unlike the rest of its group, this path lies under /functionSet rather than /exchange.
     */
    EXCHANGE_ISNOTAPPLICATION("/functionSet/dczSwitch"), //文件交换在工作台前端隐藏

    OAUTH_LOGIN("/authlogin/get"), // 第三方登录－获取认证源列表

    CREAT_FILELINK("/file_ref/create/short_url"), //短链
    OPEN_FILELINK("/file/reference"),//打开短链
    GET_APPROVE_ENABLE("/approve/get_third_approve_enable"), //获取私有云开关
    GET_DELETE_ENABLE("/security/file/is_enable_operate"), //是否允许上传删除
    GET_WPS_URL("/third_party/edit"),

    GET_PREVIEW_LIMIT("/metadata/preview/limit"),
    SEND_MESSAGE("/user/captche_send"), //发送验证码
    CHECK_MESSAGE("/user/captche_verify"), //验证验证码


    GET_EXTRACT_META("/pkg/task/create/meta"),//解压获取元信息
    GET_TASK_STATE("/pkg/task/info/"),//解压获取任务的状态
    GET_EXTRACT_PREVIEW("/pkg/task/create/preview"),//解压预览列表
    PKG_CREATE_EXTRACT("/pkg/task/create/extract"),//解压文件、
    /**
     * The semicolon ends the constant list; any new constant must go before it.
     */
    PKG_CREATE_DL("/pkg/task/create/dl");//压缩和下载


    /**
     * Assigned only in the constructor; nothing here changes it afterwards.
     */
    private String mRequestKey;

    private HTTP_REQUEST_CHOICE(String key) {
        this.mRequestKey = key;
    }

    /**
     * Returns the path exactly as declared.
     */
    public String getRequestKey() {
        return this.mRequestKey;
    }
}
