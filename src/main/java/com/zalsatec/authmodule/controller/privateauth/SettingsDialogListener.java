/*
 * Handles the positive button of PrivateServerSettingsActivity's dialogs. With requestCamera set,
 * it asks PermissionChecker for the camera permission and passes itself to
 * SettingsPermissionCallback, which uses its activity, target class and finish flag.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.Manifest;
import android.content.DialogInterface;

import com.zalsatec.authmodule.R;
import com.zalsatec.basecontroller.file.PermissionChecker;

class SettingsDialogListener implements DialogInterface.OnClickListener {
    final PrivateServerSettingsActivity activity;
    final boolean requestCamera;
    final Class targetClass;
    final boolean finishAfter;

    SettingsDialogListener(PrivateServerSettingsActivity activity, boolean requestCamera, Class targetClass, boolean finishAfter) {
        this.activity = activity;
        this.requestCamera = requestCamera;
        this.targetClass = targetClass;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The error and cancel dialogs pass false, so for them this click launches nothing.
        if (requestCamera) {
            PermissionChecker
                    .getInstance()
                    .requestPermission(activity, R.string.permission_prompt_message_camera,
                            Manifest.permission.CAMERA, new SettingsPermissionCallback(this));
        }
    }
}
