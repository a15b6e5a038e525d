/*
 * Continues a delete from BaseCommonFragment.deleteprivate60 once the approval check reports back.
 * It asks FileOperationHelper for the policy of the first entity, which must exist, and passes the
 * answer to ApprovalCheckCallback.
 */
package com.zalsatec.controller.fragment;

import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.model.FileEntity;

import java.util.List;

class DeleteApprovalCallback implements FileOperationHelper.ApprovalCallback {
    final BaseCommonFragment fragment;
    final List entities;

    DeleteApprovalCallback(BaseCommonFragment fragment, List entities) {
        this.fragment = fragment;
        this.entities = entities;
    }

    @Override
    public void onApprovalChecked() {
        fragment.mFileOperationHelper.approveIsExistPolicy((FileEntity) entities.get(0), new ApprovalCheckCallback(this));
    }
}
