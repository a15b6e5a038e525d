/*
 * Continues a delete once the approval policy for the first file is known: when the base
 * permission flag holds it asks for approvers through ApprovalUsersCallback, otherwise it deletes
 * the files at once through publicFileController.
 */
package com.zalreren.previewmudule.controller.activity;

import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.util.common.BitFlags;

import java.util.List;

class ApprovalPermissionCallback implements FileOperationHelper.ApprovalPolicyCallback {
    final PreviewPhotoActivity activity;
    final List files;

    ApprovalPermissionCallback(final PreviewPhotoActivity activity, final List files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void onPolicyLoaded(int authBasePermission, long uid, int authSenior, int approvePermission) {
        if (BitFlags.isFlagBit64(authBasePermission)) {
            // authSenior takes precedence: both flags set gives 1, only approvePermission gives 2,
            // neither gives -1.
            final int approverType = BitFlags.isFlagBit64(authSenior) ? 1 : BitFlags.isFlagBit64(approvePermission) ? 2 : -1;
            activity.publicFileController.approveGetUsers(uid, approverType, new ApprovalUsersCallback(this));
        } else {
            activity.publicFileController.deleteFiles(files, false);
        }
    }
}
