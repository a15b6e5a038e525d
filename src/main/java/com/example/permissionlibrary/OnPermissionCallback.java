package com.example.permissionlibrary;

import java.util.List;

/**
 * 动态权限申请回调
 */

public interface OnPermissionCallback {

    /**
     * 授权之后的回调
     *
     * @param permissions 授予的权限
     * @param allGranted  是否全部授予
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * 权限被拒绝回调方法
     *
     * @param permissions   拒绝的权限
     * @param doNotAskAgain 是否勾选了不再询问
     */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
