package com.zalsatec;

import com.zalsatec.baselibrary.AppConstants;

/**
 * Feature switches of this build and the keys and codes the app's screens pass between them.
 */
public class AppConfig {
    public static boolean commentEnabled = true;
    public static boolean collectionSyncEnabled = true;
    public static boolean serverFavorites = true;

    // 图片加载结果，与加载器给出的结果码相同
    public static int STATUS_SUCCESS = AppConstants.resultSuccess;

    // ChoseShareFileSpaceActivity: share files in (upload) or pick a folder and return it
    public static final String SHARE_MODE_KEY = "share_mode";
    public static final int SHARE_MODE_UPLOAD = 0;
    public static final int SHARE_MODE_SELECT_FOLDER = 1;
    // FileBrowserActivity shows the message button unless this is false.
    public static final String EXTRA_BROWSE_FLAG = "box_intent_has_message_button";
}
