/*
 * Collects permissions on a per-call object, then either reports them all granted at once or hands
 * the whole list to the interceptor to request. INTERCEPTOR is one anonymous implementation with
 * an empty body, so it behaves as the interface itself provides. PermissionFragment reports its
 * results to that same object.
 */
package com.example.permissionlibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions: with(activity).permission(...).request(callback).
 */
public final class XXPermissions {
    static final IPermissionInterceptor INTERCEPTOR = new IPermissionInterceptor() {
    };

    private final Activity activity;
    /**
     * Duplicates are kept, because permission() only appends.
     */
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Calls back at once when every permission is held, otherwise after the system dialog.
     */
    public void request(OnPermissionCallback callback) {
        for (String permission : permissions) {
            // One missing permission sends the whole list, including those already held, to
            // requestPermissions.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                INTERCEPTOR.requestPermissions(activity, callback, permissions);
                return;
            }
        }
        // Reached only when every permission is held; an empty list also lands here and reports
        // granted with true.
        INTERCEPTOR.grantedPermissions(activity, callback, permissions, true);
    }

    /**
     * Opens the app's page in the system settings, where denied permissions can be granted.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The package URI built by Uri.fromParts points the settings screen at this app.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
