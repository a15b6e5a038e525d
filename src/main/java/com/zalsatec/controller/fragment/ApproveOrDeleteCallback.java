/*
 * Chooses the next step once the approval policy for files is known: when ret passes
 * BitFlags.isFlagBit64, approvers for parent_id are requested and passed to
 * ApproversLoadedCallback; otherwise the files are deleted at once with the given force flag.
 */
package com.zalsatec.controller.fragment;

import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.util.common.BitFlags;

import java.util.List;

class ApproveOrDeleteCallback implements FileOperationHelper.ApprovalPolicyCallback {
    final FileBrowserFragment fragment;
    final List files;
    final boolean force;

    ApproveOrDeleteCallback(FileBrowserFragment fragment, List files, boolean force) {
        this.fragment = fragment;
        this.files = files;
        this.force = force;
    }

    @Override
    public void onPolicyLoaded(int ret, long parent_id, int initiateUsersPolicy, int selectedUsersPolicy) {
        if (BitFlags.isFlagBit64(ret)) {
            // Stays -1 when neither user policy passes the check; the initiator policy is tested
            // first, so it wins when both pass.
            int approveType = -1;
            if (BitFlags.isFlagBit64(initiateUsersPolicy)) {
                approveType = 1;
            } else if (BitFlags.isFlagBit64(selectedUsersPolicy)) {
                approveType = 2;
            }
            fragment.mFileOperationHelperBase.approveGetUsers(parent_id, approveType, new ApproversLoadedCallback(this));
        } else {
            fragment.mFileOperationHelperBase.deleteFiles(files, force);
        }
    }
}
