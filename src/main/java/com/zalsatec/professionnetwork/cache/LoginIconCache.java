/*
 * Lazily creates one shared instance that fixes a custom folder under the app's cache directory
 * once, then decodes a login icon PNG from that folder on each request, scaled against the screen
 * width and height.
 */
package com.zalsatec.professionnetwork.cache;

import android.graphics.Bitmap;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.image.ImageResizeUtilBase;

/**
 * 登录图标缓存类
 *
 */
public class LoginIconCache {

    private static LoginIconCache instance;

    private String customDir;

    /**
     * Keeps the last decoded icon, so a call made after the file is gone still returns it, or null
     * if no icon was ever decoded.
     */
    private Bitmap loginIcon;

    private LoginIconCache() {
        customDir = StorageBase.getAvailableCacheDir(ContextBase.getInstance()) + "/custom";
    }

    public static LoginIconCache getInstance() {
        synchronized (LoginIconCache.class) {
            if (instance == null) {
                instance = new LoginIconCache();
            }
            return instance;
        }
    }

    public Bitmap getLoginIcon() {
        String iconPath = customDir + "/login_icon.png";
        if (StorageBase.fileExists(iconPath)) {
            loginIcon = ImageResizeUtilBase.decode(iconPath, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        }
        return loginIcon;
    }
}
