/*
 * Once the approval policy for a single-file download is loaded, decides between asking for
 * approvers and downloading directly. When isFlagBit4 holds for the policy, it picks approver 1 or
 * 2 from the check values. It then fetches users through helper.approveGetUsers, whose reply goes
 * to the stored callback. Otherwise it downloads the one entity at once.
 */
package com.zalsatec.basecontroller.file;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.BitFlags;

import java.util.List;

class DownloadApproveCallback implements FileOperationHelper.ApprovalPolicyCallback {
    final FileOperationHelper helper;
    final FileOperationHelper.DownloadApproveCallback callback;
    final List entities;
    final FileEntity entity;
    final boolean keepFilePath;

    DownloadApproveCallback(FileOperationHelper outerClass, FileOperationHelper.DownloadApproveCallback callback, List entities, FileEntity entity, boolean keepFilePath) {
        this.helper = outerClass;
        this.callback = callback;
        this.entities = entities;
        this.entity = entity;
        this.keepFilePath = keepFilePath;
    }

    @Override
    public void onPolicyLoaded(int policy, long id, int check1, int check2) {
        if (BitFlags.isFlagBit4(policy)) {
            // Stays -1 when neither check value passes isFlagBit4; check1 wins when both do.
            int approver = -1;
            if (BitFlags.isFlagBit4(check1)) {
                approver = 1;
            } else if (BitFlags.isFlagBit4(check2)) {
                approver = 2;
            }
            this.helper.approveGetUsers(id, approver, new SingleApproveUsersCallback(this));
        } else {
            // The list is not used on this path; only the single entity and keepFilePath matter.
            this.helper.downloadFile(this.entity, false, this.keepFilePath);
        }
    }
}
