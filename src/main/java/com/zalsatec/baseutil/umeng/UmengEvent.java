/*
 * Holds the event id strings that can be given as the event argument of UmengEventUtil.onEvent,
 * which forwards them to MobclickAgent. Each value is the lowercase form of its constant's name, a
 * pattern worth keeping when adding ids. The class has no state or behaviour; it only groups the
 * ids for file-list taps, bottom-tab taps and transmission-list taps.
 */
package com.zalsatec.baseutil.umeng;

/**
 * Every member is a static final String compile-time constant, so callers inline the value and
 * must be recompiled when a value changes.
 */
public class UmengEvent {

    /**=====================文件列表页==========================**/
    // 点击item
    public static final String LD_FILE_ITEM_TAP = "ld_file_item_tap";

    // 点击更多按钮
    public static final String LD_FILE_ITEM_MORE_TAP = "ld_file_item_more_tap";

    // 点击搜索按钮
    public static final String LD_FILE_SEARCH_BTN_TAP = "ld_file_search_btn_tap";

    // 点击编辑按钮
    public static final String LD_FILE_EDIT_TAP = "ld_file_edit_tap";

    // 批量操作确定/取消按钮
    public static final String LD_FILE_BATCH_FILE_FUNCTION_TAP = "ld_file_batch_file_function_tap";

    // 文件列表中勾选按钮点击事件
    public static final String LD_FILE_CHECK = "ld_file_check";

    // 点击常用底部tab
    public static final String LD_TAB_COMMON_TAP = "ld_tab_common_tap";

    // 点击最近文件按钮
    public static final String LD_TAB_COMMON_RECENT_TAP = "ld_tab_common_recent_tap";

    // 点击收藏按钮
    public static final String LD_TAB_COMMON_FAVORITE_TAP = "ld_tab_common_favorite_tap";

    // 点击我的底部tab
    public static final String LD_TAB_MINE_TAP = "ld_tab_mine_tap";

    // 点击文件底部tab
    public static final String LD_TAB_FILE_TAP = "ld_tab_file_tap";

    // 点击我的文件
    public static final String LD_TAB_FILE_SELF_TAP = "ld_tab_file_self_tap";

    // 点击共享给我的文件
    public static final String LD_TAB_FILE_SHAREIN_TAP = "ld_tab_file_sharein_tap";

    // 点击我共享的文件
    public static final String LD_TAB_FILE_SHAREOUT_TAP = "ld_tab_file_shareout_tap";

    // 点击公司文件
    public static final String LD_TAB_FILE_ENT_TAP = "ld_tab_file_ent_tap";

    // 点击传输列表tab
    public static final String LD_TAB_TRANSMISSION_TAP = "ld_tab_transmission_tap";

    // 点击传输列表中的下载按钮
    public static final String LD_TAB_TRANSMISSION_DOWNLOAD_TAP = "ld_tab_transmission_download_tap";

    // 点击传输列表中的上传按钮
    public static final String LD_TAB_TRANSMISSION_UPLOAD_TAP = "ld_tab_transmission_upload_tap";

}
