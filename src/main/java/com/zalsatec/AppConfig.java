package com.zalsatec;

import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.util.IntentsBase;

/**
 * Feature switches of this build and the keys and codes the app's screens pass between them.
 */
public class AppConfig {
    public static boolean commentEnabled = true;
    // Favorites kept on the server and synced: the build's favorite-sync switch
    public static boolean collectionSyncEnabled = AppConstants.favoriteSyncEnabled;
    public static boolean serverFavorites = AppConstants.favoriteSyncEnabled;

    // 图片加载结果，与加载器给出的结果码相同
    public static int STATUS_SUCCESS = AppConstants.resultSuccess;

    // ChoseShareFileSpaceActivity: share files in (upload) or pick a folder and return it
    public static final String SHARE_MODE_KEY = "share_mode";
    public static final int SHARE_MODE_UPLOAD = 0;
    public static final int SHARE_MODE_SELECT_FOLDER = 1;
    // FileBrowserActivity shows the message button unless this is false.
    public static final String EXTRA_BROWSE_FLAG = IntentsBase.BOX_INTENT_HAS_MESSAGE_BUTTON;
}
