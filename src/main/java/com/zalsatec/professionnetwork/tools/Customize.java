/*
 * Manages three locally cached images, a splash background, a login icon and a notification icon,
 * kept in a custom folder under the app cache directory. A single lazily created instance fixes
 * that folder path. initalize creates the folder and queues a download operation for each image
 * file that is missing. The getters decode whichever files exist, using the screen size as the
 * target. A getter falls back to the last bitmap it decoded, so it returns null until its file has
 * been read at least once.
 */
package com.zalsatec.professionnetwork.tools;

import android.graphics.Bitmap;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.image.ImageResizeUtilBase;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.GetCustomizedImageAO;

import java.io.File;

public class Customize {

    private static Customize mInstance;

    private String mCustomPath; // 自定义图片存储路径

    private Bitmap mSplashImage; // 启动画面图片

    private Bitmap mLoginIcon; // 登录页图标
    private Bitmap mNotificationIcon;

    public static final String SPLASH_IMAGE_NAME = "bg_login_splash.png";
    public static final String LOGIN_ICON_NAME = "login_icon.png";
    public static final String NOTIFICATION_ICON_NAME = "notification_icon.png";

    /**
     * 获得Customize的唯一实例
     *
     * @return Customize的唯一实例
     */
    public static Customize getInstance() {
        // Locking on the class ensures that concurrent first calls create only one instance.
        synchronized (Customize.class) {
            if (mInstance == null) {
                mInstance = new Customize();
            }
            return mInstance;
        }
    }

    /**
     * Customize构造函数
     */
    private Customize() {
        // For a cache dir /x/cache this gives /x/cache/custom, the folder that every image path
        // below is built from.
        mCustomPath = StorageBase.getAppCacheDir(ContextBase.getInstance()) + "/custom";
    }

    /**
     * Customize初始化
     */
    public void initalize() {
        File file = new File(mCustomPath);
        if (!file.exists()) {
            file.mkdirs(); //如果初始目录不存在，建立目录
        }

        // Existing files are not downloaded again, so a new image arrives only after the old file
        // is gone.
        if (!StorageBase.fileExists(mCustomPath + "/" + SPLASH_IMAGE_NAME)) {
            //添加GetCustomizedImageAO
            AsyncOperationEngine.submitOperation(new GetCustomizedImageAO(mCustomPath + "/" + SPLASH_IMAGE_NAME, null));
        }

        if (!StorageBase.fileExists(mCustomPath + "/" + LOGIN_ICON_NAME)) {
            AsyncOperationEngine.submitOperation(new GetCustomizedImageAO(mCustomPath + "/" + LOGIN_ICON_NAME, null));
        }

        if (!StorageBase.fileExists(mCustomPath + "/" + NOTIFICATION_ICON_NAME)) {
            AsyncOperationEngine.submitOperation(new GetCustomizedImageAO(mCustomPath + "/" + NOTIFICATION_ICON_NAME, null));
        }
    }

    /**
     * 启动模块获取启动画面图片
     *
     * @return bitmap启动画面图片
     */
    public Bitmap getSplashImage() {
        String filePath = mCustomPath + "/" + SPLASH_IMAGE_NAME;
        if (StorageBase.fileExists(filePath)) {
            // Decoding happens on every call while the file exists, with the display width and
            // height passed as the target size.
            mSplashImage = ImageResizeUtilBase.decodeSampledBitmapFromFile(filePath, DisplayUtil.width(), DisplayUtil.height());
        }
        return mSplashImage;
    }

    /**
     * 登录页获取登录页图标
     *
     * @return bitmap登录页图标图片
     */
    public Bitmap getLoginIcon() {
        String filePath = mCustomPath + "/" + LOGIN_ICON_NAME;
        if (StorageBase.fileExists(filePath)) {
            mLoginIcon = ImageResizeUtilBase.decodeSampledBitmapFromFile(filePath, DisplayUtil.width(), DisplayUtil.height());
        }
        return mLoginIcon;
    }

    public Bitmap getNotificationIcon() {
        String filePath = mCustomPath + "/" + NOTIFICATION_ICON_NAME;
        if (StorageBase.fileExists(filePath)) {
            mNotificationIcon = ImageResizeUtilBase.decodeSampledBitmapFromFile(filePath, DisplayUtil.width(), DisplayUtil.height());
        }
        return mNotificationIcon;
    }

}
