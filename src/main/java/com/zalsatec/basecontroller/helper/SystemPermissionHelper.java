/*
 * A single instance that runs a callback once a runtime permission is available. Below API 23, or
 * when the permission is already granted, it calls back at once. Otherwise it shows an explanation
 * dialog, asks for the permission through XXPermissions from that dialog's OK button, and on a
 * permanent denial offers to open the system settings. The listener may be null, in which case
 * nothing is called.
 */
package com.zalsatec.basecontroller.helper;

import android.content.pm.PackageManager;
import android.os.Build;

import com.example.permissionlibrary.OnPermissionCallback;
import com.example.permissionlibrary.XXPermissions;
import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.util.tools.DialogTools;

import java.util.List;

public class SystemPermissionHelper {

    private SystemPermissionHelper() {
    }

    private static SystemPermissionHelper mPermissionUtil = null;

    public static SystemPermissionHelper getInstance() {
        if (mPermissionUtil == null) {
            mPermissionUtil = new SystemPermissionHelper();
        }
        return mPermissionUtil;
    }

    public interface OnPermissionListener {
        void onPermissionAllow();
    }

    /**
     * message is a string resource id shown in both the explanation dialog and the settings
     * dialog.
     */
    public void checkPermissionOperation(BaseActivity mParent,int message,String permission, final OnPermissionListener permissionListener){
        // Runtime permission checks exist only from API 23 (M) on; older versions grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//动态授权
            final int checkPermission = mParent.checkSelfPermission(permission);//查询是否已获取该权限
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {//没有获得权限，去系统请求授权
                DialogTools.showDialogNoCancel(mParent, R.string.dialog_known, R.string.info, message, R.color.base_color_blue_normal, new DialogTools.DialogOkListener() {
                    @Override
                    public void onDialogOkResult() {
                        // The permission request starts only from the OK callback; the cancel
                        // callback is empty, so cancelling requests nothing.
                        XXPermissions
                                .with(mParent)
                                .permission(permission)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // Called on a grant; the all flag is not checked.
                                        if(permissionListener != null){
                                            permissionListener.onPermissionAllow();
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        // A plain denial, when never is false, shows nothing and
                                        // does not call the listener.
                                        if (never) {
                                            DialogTools.showDialog(mParent, R.string.info, R.string.go_setting, message, R.color.base_color_blue_normal, new DialogTools.DialogOkListener() {
                                                @Override
                                                public void onDialogOkResult() {
                                                    // Opens the permission settings for the denied
                                                    // permissions. No listener is called when the user
                                                    // returns from them.
                                                    XXPermissions.startPermissionActivity(mParent, permissions);
                                                }

                                                @Override
                                                public void onDialogCancelResult() {
                                                }
                                            });
                                        }
                                    }

                                });
                    }

                    @Override
                    public void onDialogCancelResult() {
                    }
                });
            }else{//已经获取到了权限
                if(permissionListener != null){
                    permissionListener.onPermissionAllow();
                }
            }
        }else{//6.0以下
            if(permissionListener != null){
                permissionListener.onPermissionAllow();
            }
        }
    }
}
