/*
 * Handles the positive button of ErweimaActivity's dialogs. When the camera flag is set, it asks
 * PermissionChecker for the camera permission and passes itself to ErweimaPermissionCallback,
 * which later reads the activity, target class and finish flag from these fields.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.Manifest;
import android.content.DialogInterface;

import com.zalsatec.authmodule.R;
import com.zalsatec.basecontroller.file.PermissionChecker;

class ErweimaDialogListener implements DialogInterface.OnClickListener {
    final ErweimaActivity activity;
    final boolean requestCamera;
    final Class targetClass;
    final boolean finishAfter;

    ErweimaDialogListener(ErweimaActivity activity, boolean requestCamera, Class targetClass, boolean finishAfter) {
        this.activity = activity;
        this.requestCamera = requestCamera;
        this.targetClass = targetClass;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The error and cancel dialogs pass false here, so their button starts nothing.
        if (requestCamera) {
            PermissionChecker
                    .getInstance()
                    .requestPermission(activity, R.string.permission_prompt_message_camera,
                            Manifest.permission.CAMERA, new ErweimaPermissionCallback(this));
        }
    }
}
