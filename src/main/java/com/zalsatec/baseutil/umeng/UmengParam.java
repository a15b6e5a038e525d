/*
 * Names the parameter keys and values used with the analytics events. The first four constants are
 * the map keys that UmengEventUtil.onEvent fills; the FILE_LIST_ values are what getSpaceType
 * returns for the page parameter, and FILE, DIR and IMAGE are what getFileType returns for the
 * type parameter. The remaining constants name user actions as plain strings.
 */
package com.zalsatec.baseutil.umeng;

public class UmengParam {

    /**
     * Changing any of these four renames that parameter key in every event sent afterwards.
     */
    public static final String PAGE = "page";
    public static final String TARGET = "target";
    public static final String TYPE = "type";
    public static final String EXTENSION = "extension";
    public static final String EDIT = "edit";
    public static final String MORE = "more";
    public static final String PREVIEW_FILE = "preview_file";
    public static final String PREVIEW_DIR = "preview_dir";
    public static final String CANCEL_EDIT = "cancel_edit";
    public static final String CHECK_ALL = "check_all";
    public static final String UNCHECK_ALL = "uncheck_all";
    public static final String DOWNLOAD = "download";
    public static final String SHARE_FILE = "share_file";
    public static final String DELIVERY = "delivery";
    public static final String ADD_FAVORITE = "add_favorite";
    public static final String REMOVE_FAVORITE = "remove_favorite";
    public static final String COPY = "copy";
    public static final String MOVE = "move";
    public static final String DELETE = "delete";
    public static final String RENAME = "rename";
    public static final String CREATE_COPY = "create_copy";
    public static final String SHARE_DELIVERY = "share_delivery";
    public static final String HISTORY = "history";
    public static final String SEARCH = "search";
    public static final String SET_TOP = "set_top";
    public static final String PROPERTY = "property";
    /**
     * Exactly the four non-empty results of getSpaceType, for ent, self, share_in and share_out.
     */
    public static final String FILE_LIST_ENT = "file_list_ent";
    public static final String FILE_LIST_SELF = "file_list_self";
    public static final String FILE_LIST_SHARE_IN = "file_list_share_in";
    public static final String FILE_LIST_SHARE_OUT = "file_list_share_out";
    /**
     * The values getFileType chooses between, tested in the order dir, then image, then file.
     */
    public static final String FILE = "file";
    public static final String DIR = "dir";
    public static final String IMAGE = "image";

}
