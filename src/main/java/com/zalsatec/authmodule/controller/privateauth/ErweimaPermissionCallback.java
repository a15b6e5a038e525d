/*
 * Runs once the camera permission is granted: it starts the listener's target class for result
 * under ErweimaActivity.SCAN_CODE and, when finishAfter is set, finishes that activity straight
 * after starting it.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.content.Intent;

import com.zalsatec.basecontroller.file.PermissionChecker;

class ErweimaPermissionCallback implements PermissionChecker.PermissionCallback {
    final ErweimaDialogListener listener;

    ErweimaPermissionCallback(ErweimaDialogListener mainActivity) {
        this.listener = mainActivity;
    }

    @Override
    public void onGranted() {
        // Each dialog that requests the camera also passes a target class, so targetClass is set
        // whenever this runs.
        Intent intent = new Intent(listener.activity, listener.targetClass);
        listener.activity.startActivityForResult(intent, ErweimaActivity.SCAN_CODE);
        if (listener.finishAfter) {
            listener.activity.finish();
        }
    }
}
