package com.zalsatec.professionnetwork.cache;

import android.graphics.Bitmap;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.DensityUtil;
import com.zalsatec.baselibrary.util.StorageUtils;
import com.zalsatec.baselibrary.util.image.BitmapDecoder;

/**
 * 登录图标缓存类
 *
 */
public class LoginIconCache {

    private static LoginIconCache instance;

    private String customDir;

    private Bitmap loginIcon;

    private LoginIconCache() {
        // The directory is fixed once, at construction.
        customDir = StorageUtils.getAvailableCacheDir(ContextBase.getInstance()) + "/custom";
    }

    public static LoginIconCache getInstance() {
        synchronized (LoginIconCache.class) {
            if (instance == null) {
                instance = new LoginIconCache();
            }
            return instance;
        }
    }

    /**
     * Decodes again on each call while the file exists, sized to the screen. Once the file is
     * gone, returns the last decoded bitmap or null.
     */
    public Bitmap getLoginIcon() {
        String iconPath = customDir + "/login_icon.png";
        if (StorageUtils.fileExists(iconPath)) {
            loginIcon = BitmapDecoder.decode(iconPath, DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
        }
        return loginIcon;
    }
}
