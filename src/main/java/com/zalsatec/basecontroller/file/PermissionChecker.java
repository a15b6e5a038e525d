/*
 * Asks for one runtime permission in steps: an explanation dialog, then the system request, then,
 * on a full denial, an offer to open the settings page. The work passes through a chain of
 * listeners. Each listener holds the one before it, so later steps can reach the activity, the
 * request code and the caller's callback. The callback is optional, and every place that calls it
 * checks for null first. Below Android 6.0, or when the permission is already held, onGranted runs
 * at once and no dialog is shown.
 */
package com.zalsatec.basecontroller.file;

import android.content.pm.PackageManager;
import android.os.Build;

import com.example.permissionlibrary.XXPermissions;
import com.example.permissionlibrary.OnPermissionCallback;
import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.util.common.DialogUtils;

import java.util.List;

public class PermissionChecker {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PermissionChecker instance;

    private PermissionChecker() {
    }

    public static PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }

    /**
     * If the user cancels the explanation dialog, the flow ends and neither onGranted nor onDenied
     * is called. A caller waiting for an answer gets no callback in that case.
     */
    public void requestPermission(final BaseActivity activity, final int requestCode, final String permission,
                                  final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 构建判断
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The requestCode is only carried along to the dialogs here and in the settings
                // step; the checker keeps no record of it.
                DialogUtils.showInfoDialog(activity,
                        R.string.dialog_known,
                        R.string.info,
                        requestCode,
                        R.color.base_color_blue_normal,
                        new PermissionRequestListener(this, activity, permission, callback, requestCode));
            } else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    public interface PermissionCallback {
        void onGranted();

        /**
         * The user refused the permission in the system's request. A caller that holds something
         * open for the answer (a page's file chooser) closes it here.
         */
        default void onDenied() {
        }
    }

    static class PermissionRequestListener implements DialogUtils.ConfirmCallback {
        final BaseActivity activity;
        final String permission;
        final PermissionCallback callback;
        final int requestCode;

        PermissionRequestListener(PermissionChecker checker, BaseActivity activity, String permission, PermissionCallback callback, int requestCode) {
            this.activity = activity;
            this.permission = permission;
            this.callback = callback;
            this.requestCode = requestCode;
        }

        @Override
        public void onConfirm() {
            // The system request starts only after the user confirms the explanation. Its result
            // goes to a new result listener bound to this one.
            XXPermissions requester = XXPermissions.with(activity);
            requester.permission(permission);
            requester.request(new PermissionResultListener(this));
        }

        @Override
        public void onCancel() {
        }
    }

    static class PermissionResultListener implements OnPermissionCallback {
        final PermissionRequestListener requestListener;

        PermissionResultListener(PermissionRequestListener requestListener) {
            this.requestListener = requestListener;
        }

        @Override
        public void onDenied(List<String> permissions, boolean isAllDenied) {
            // Every denial calls back. Only a full denial also offers the settings page.
            if (requestListener.callback != null) {
                requestListener.callback.onDenied();
            }
            if (isAllDenied) {
                // 一般为checkBox被勾选“不在提示”，这时需要跳转至系统设置页
                DialogUtils.showDialogWithCancel(requestListener.activity, R.string.info,
                        R.string.go_setting, requestListener.requestCode,
                        R.color.base_color_blue_normal, new SettingsDialogListener(this, permissions));
            }
        }

        /**
         * onGranted is called whatever isAllGranted says, so a partial grant still reaches the
         * caller as granted.
         */
        @Override
        public void onGranted(List<String> permissionGrantedPermissions, boolean isAllGranted) {
            // 权限申请成功
            if (requestListener.callback != null) {
                requestListener.callback.onGranted();
            }
        }
    }

    static class SettingsDialogListener implements DialogUtils.ConfirmCallback {
        final PermissionResultListener resultListener;
        final List<String> deniedPermissions;

        SettingsDialogListener(PermissionResultListener resultListener, List<String> deniedPermissions) {
            this.resultListener = resultListener;
            this.deniedPermissions = deniedPermissions;
        }

        @Override
        public void onConfirm() {
            // Opens the settings page for exactly the permissions the denial reported. It reaches
            // the activity through the result listener's request listener.
            XXPermissions.startPermissionActivity(resultListener.requestListener.activity, deniedPermissions);
        }

        @Override
        public void onCancel() {
        }
    }
}
