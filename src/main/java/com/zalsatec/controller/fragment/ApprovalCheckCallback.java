/*
 * Handles the loaded approval policy for a pending delete. When the policy flag bit is set, it
 * asks for approvers with a user type taken from the private or public level. Otherwise it deletes
 * the files directly.
 */
package com.zalsatec.controller.fragment;

import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.util.common.BitFlags;

class ApprovalCheckCallback implements FileOperationHelper.ApprovalPolicyCallback {
    final DeleteApprovalCallback deleteCallback;

    ApprovalCheckCallback(DeleteApprovalCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void onPolicyLoaded(int policy, long policyId, int privateLevel, int publicLevel) {
        if (BitFlags.isFlagBit64(policy)) {
            // Stays -1 when neither level has the flag bit; the private level wins when both have
            // it.
            int approveUsersType = -1;
            if (BitFlags.isFlagBit64(privateLevel)) {
                approveUsersType = 1;
            } else if (BitFlags.isFlagBit64(publicLevel)) {
                approveUsersType = 2;
            }

            deleteCallback.fragment.mFileOperationHelper.approveGetUsers(policyId, approveUsersType, new ApprovalUsersCallback(this));
        } else {
            deleteCallback.fragment.mFileOperationHelper.deleteFiles(deleteCallback.entities, false);
        }
    }
}
