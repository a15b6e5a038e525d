package com.example.permissionlibrary;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 *拦截处理授权请求
 */
public interface IPermissionInterceptor {
    /**
     *拦截权限请求的申请
     */
    default void requestPermissions(Activity activity,OnPermissionCallback callback, List<String> permissions){
        // Copies the list, so later changes to the caller's list don't affect the pending request.
        PermissionFragment.beginRequest(activity, new ArrayList<>(permissions),callback);
    }

    /**
     * 拦截权限授予的回调
     *
     * @param activity           Activity对象
     * @param callback           授权回调
     * @param permissions        授予权限列表
     * @param allGranted         是否全部授予
     */
    default void grantedPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions, boolean allGranted) {
        // Default passes straight through; an override that skips this call means onGranted never
        // fires.
        callback.onGranted(permissions, allGranted);
    }

    /**
     * 拦截权限拒绝的回调
     *
     * @param activity           Activity对象
     * @param callback           授权回调
     * @param permissions        拒绝权限列表
     * @param doNotAskAgain      是否勾选授权不再询问
     */
    default void deniedPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions, boolean doNotAskAgain) {
        // Same for denial: skipping this call means onDenied never reaches the callback.
        callback.onDenied(permissions, doNotAskAgain);
    }
}
