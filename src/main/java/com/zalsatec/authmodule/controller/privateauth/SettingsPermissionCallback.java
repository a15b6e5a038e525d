/*
 * Runs after the camera permission is granted: starts the listener's target class for result with
 * PrivateServerSettingsActivity.SCAN_CODE and, if finishAfter is set, finishes the settings
 * activity straight after.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.content.Intent;

import com.zalsatec.basecontroller.file.PermissionChecker;

class SettingsPermissionCallback implements PermissionChecker.PermissionCallback {
    final SettingsDialogListener listener;

    SettingsPermissionCallback(SettingsDialogListener dialogListener) {
        this.listener = dialogListener;
    }

    @Override
    public void onGranted() {
        // Each dialog that asks for the camera also supplies a target class, so targetClass is set
        // whenever this runs.
        Intent intent = new Intent(listener.activity, listener.targetClass);
        listener.activity.startActivityForResult(intent, PrivateServerSettingsActivity.SCAN_CODE);
        if (listener.finishAfter) {
            listener.activity.finish();
        }
    }
}
