/*
 * Once the approval policy for a multi-file download is loaded, either requests approvers or
 * downloads everything. When isFlagBit4 holds for the policy, approver 1 or 2 is chosen from the
 * check values. The approver reply goes through MultiApproveUsersCallback.
 */
package com.zalsatec.basecontroller.file;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.BitFlags;

import java.util.ArrayList;
import java.util.List;

class MultiDownloadApproveCallback implements FileOperationHelper.ApprovalPolicyCallback {
    final FileOperationHelper helper;
    final FileOperationHelper.DownloadApproveCallback callback;
    final List entities;

    MultiDownloadApproveCallback(FileOperationHelper outerClass, FileOperationHelper.DownloadApproveCallback callback, List entities) {
        this.helper = outerClass;
        this.callback = callback;
        this.entities = entities;
    }

    @Override
    public void onPolicyLoaded(int policy, long id, int check1, int check2) {
        if (BitFlags.isFlagBit4(policy)){
            // Stays -1 when neither check value passes isFlagBit4; check1 wins when both do.
            int approver = -1;
            if (BitFlags.isFlagBit4(check1)) {
                approver = 1;
            } else if (BitFlags.isFlagBit4(check2)) {
                approver = 2;
            }
            this.helper.approveGetUsers(id, approver, new MultiApproveUsersCallback(this));
        } else {
            // The cast requires the list to be an ArrayList. A new empty FileEntity and two false
            // flags are passed with it.
            this.helper.downloadFiles((ArrayList<FileEntity>) this.entities, new FileEntity(), false, false);
        }
    }
}
