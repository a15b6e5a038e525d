/*
 * Receives the approvers for a pending delete, fills and opens the activity's approval menu with
 * the files and the JSON "result" array, and sets approvalAction to 2 so onapprovalInfo later
 * creates a delete task.
 */
package com.zalreren.previewmudule.controller.activity;

import com.zalsatec.basecontroller.file.FileOperationHelper;

import org.json.JSONObject;

class ApprovalUsersCallback implements FileOperationHelper.ApproveUsersCallback {
    final ApprovalPermissionCallback permissionCallback;

    ApprovalUsersCallback(final ApprovalPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onApproversLoaded(JSONObject json) {
        permissionCallback.activity.mLinkApprovalMenu.setApprovalData(permissionCallback.files, json.optJSONArray("result"));
        permissionCallback.activity.mLinkApprovalMenu.toggleMenu();
        permissionCallback.activity.approvalAction = 2;
    }
}
