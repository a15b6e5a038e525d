/*
 * Int codes that name the operations a file's pull-down menu offers, compared by value, so each
 * must be distinct. The listed codes are 999, 1000 to 1009 and 10010 to 10026, with none repeated.
 */
package com.zalsatec.baselibrary.util;

/**
 * 下拉菜单操作类型 常量值设置原则 1000系列均为文件相关
 */
public class PullDownMenuTypes {

    /************* 文件内容相关操作类型 ************/
    public static final int OPERATION_TYPE_OPEN_FILEPATH = 1001; // 打开文件位置
    public static final int OPERATION_TYPE_COLLECTION = 1002; // 收藏
    public static final int OPERATION_TYPE_DOWNLOAD = 1003; // 下载
    public static final int OPERATION_TYPE_IMPOWER = 1004; // 授权管理
    public static final int OPERATION_TYPE_COMMENT = 1005; // 添加批注
    public static final int OPERATION_TYPE_COPY = 1006; // 复制
    public static final int OPERATION_TYPE_MOVE = 1007; // 移动
    public static final int OPERATION_TYPE_RENAME = 1008; // 重命名
    public static final int OPERATION_TYPE_DELETE = 1009; // 删除
    /**
     * 1000 and 999 sit just below the 1001 to 1009 run; both differ from every other code.
     */
    public static final int OPERATION_TYPE_SHARE_LINK = 1000; // 分享链接
    public static final int OPERATION_TYPE_OPEN_ZIP = 999; // 打开zip文件
    /**
     * Numbering goes on at 10010 rather than 1010, so these are five-digit codes: a test such as
     * value >= 1000 && value < 2000 would miss every code from here on.
     */
    public static final int OPERATION_TYPE_HISTORY_VERSION = 10010; // 历史版本
    public static final int OPERATION_TYPE_PROPERTY = 10011; // 文件属性
    public static final int OPERATION_TYPE_DOWNLOAD_HISTORY = 10012; // 下载历史版本
    public static final int OPERATION_TYPE_SET_AS_CURRENT = 10013; // 设置为当前版本
    public static final int OPERATION_TYPE_MARK_HISTORY = 10014; // 设置历史版本标签
    public static final int OPERATION_TYPE_UNMARK_HISTORY = 10015; // 删除历史版本标签
    public static final int OPERATION_TYPE_EDIT_HISTORY = 10016; // 修改历史版本描述
    public static final int OPERATION_TYPE_GOTO_FOLDER = 10017; // 搜索相关 - 收藏文件夹相关
    public static final int OPERATION_TYPE_UNCOLLECTION = 10018; // 搜索相关 - 取消收藏文件夹
    public static final int OPERATION_TYPE_OPEN_LOCAL = 10019; // 打开本地文件
    public static final int OPERATION_TYPE_UPDATE_OFFLINE = 10020; // 更新离线文件
    public static final int OPERATION_TYPE_CANCEL_OFFLINE = 10021; // 取消离线同步
    public static final int OPERATION_TYPE_OPEN_OTHER = 10022; // 其它应用打开
    public static final int OPERATION_TYPE_SHARE_SOURCE_FILE = 10023; // 分享源文件
    public static final int OPERATION_TYPE_DOCS_EDIT = 10024;//文档编辑
    public static final int OPERATION_TYPE_RETRY = 10025; // 重试
    /**
     * The highest code; a new one must not be any value listed above.
     */
    public static final int OPERATION_TYPE_TRANSFER = 10026; // 转码
}
