/*
 * Callbacks for closing the navigation view, switching among disk, personal and shared views, and
 * setting its dismiss icon.
 */
package com.zalsatec.model.callback;

/**
 * 导航页面切换回调
 */
public interface NavigationCallback {
    // 退出显示
    void finishDisplaying();

    void changeToDisk();

    // 切换至个人云盘
    void changeToSelf();

    // 切换至个人共享
    void changeToPersonalShare();

    // 切换至收到的共享
    void changeToReceivedShare();

    // 设置关闭图标
    void setDismissIcon();
}
