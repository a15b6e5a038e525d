/*
 * Adds a shared loading dialog, a portrait lock and callback-based permission requests to the
 * kick-aware base activity. onCreate restarts the app through the route-resolved launcher when the
 * activity is recreated from saved state, then builds the dialog that showProgress and
 * dismissProgress toggle and onDestroy closes. requestPermissions stores one pending callback,
 * which onRequestPermissionsResult later calls with a single all-granted flag; a newer request
 * replaces an unanswered one.
 */
package com.zalsatec.basecontroller.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.ActivityUtils;
import com.zalsatec.baselibrary.util.Logger;

public class BaseActivity extends BaseKickActivity {
    /**
     * Receives one boolean for a whole batch: true only when no requested permission came back
     * denied.
     */
    public interface PermissionResultCallback {
        void onPermissionResult(boolean hasPermission);
    }

    private Dialog mProgressDialog;
    private PermissionResultCallback mPermissionCallback;

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Any exception from dismiss is caught and dropped, so this method never throws to its
            // caller.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A subclass can set this false before calling super.onCreate to keep rotation; the portrait
     * lock is also skipped on API 26 (VERSION_CODES.O) whatever its value.
     */
    protected boolean mPortraitLocked = true;

    protected void onCreate(Bundle savedInstanceState) {
        Logger.log("ActivityStack", getClass().getSimpleName() + " :onCreate");
        // A non-null bundle means the system recreated this activity, for example after the
        // process was killed; the app is then restarted from the activity class resolved for the
        // route, and nothing is restarted when that resolves to null.
        if (savedInstanceState != null) {
            Logger.log("savedInstanceState", "BaseActivity");
            final Class<?> launcher = ActivityLauncher.resolveActivityClass(this, "/valdeNex/AppStart");
            if (launcher != null) {
                ActivityUtils.restartApp(this, launcher);
            }
        }

        // requestWindowFeature has to run before any content is added to the window, so it sits
        // ahead of super.onCreate and every setContentView in subclasses.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (mPortraitLocked && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The dialog can be cancelled with back but not by touching outside it; the cancel
        // listener is empty, so cancelling only hides the dialog and stops no work.
        mProgressDialog = new Dialog(this, R.style.noback_dialog);
        mProgressDialog.setContentView(R.layout.loading_dialog_content_view);
        mProgressDialog.setOwnerActivity(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 需要取消操作时在此处添加
            }
        });
    }

    protected void onDestroy() {
        Logger.log("ActivityStack", getClass().getSimpleName() + " :onDestroy");
        // This dialog itself, not dismissProgress(): subclasses override that for their own views.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no stored callback the result is ignored. An empty grantResults array leaves
        // hasPermission true, since the loop never finds a denial.
        if (mPermissionCallback == null) return;
        boolean hasPermission = true;
        for (int state : grantResults) {
            if (state != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }
        mPermissionCallback.onPermissionResult(hasPermission);
    }

    protected void onResume() {
        Logger.log("ActivityStack", getClass().getSimpleName() + " :onResume");

        super.onResume();

    }

    public void requestPermissions(final String[] permissions, final PermissionResultCallback callback) {
        // Below API 23 the callback is told true at once. From API 23 the first missing permission
        // makes the whole array be requested with request code 0, and the answer arrives later
        // through onRequestPermissionsResult; when all are held, the callback runs synchronously
        // with true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                checkSelfPermission(permission);
                int hasPermission = checkSelfPermission(permission);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    mPermissionCallback = callback;
                    requestPermissions(permissions, 0);
                    return;
                }
            }
        }
        callback.onPermissionResult(true);
    }

    public void showProgress() {
        // Skipped when the dialog is already showing, so repeated calls do not stack windows.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
}
