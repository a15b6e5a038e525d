/*
 * Last step of the delete-approval chain: fills the fragment's approval menu with the pending
 * entities and the approvers from the "result" array, toggles the menu, and sets mApproveType to 2
 * so the menu's reply creates a delete task.
 */
package com.zalsatec.controller.fragment;

import com.zalsatec.basecontroller.file.FileOperationHelper;

import org.json.JSONObject;

class ApprovalUsersCallback implements FileOperationHelper.ApproveUsersCallback {
    final ApprovalCheckCallback checkCallback;

    ApprovalUsersCallback(ApprovalCheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public void onApproversLoaded(JSONObject jsonObject) {
        checkCallback.deleteCallback.fragment.mLinkApprovalMenu.setApprovalData(checkCallback.deleteCallback.entities, jsonObject.optJSONArray("result"));
        checkCallback.deleteCallback.fragment.mLinkApprovalMenu.toggleMenu();
        checkCallback.deleteCallback.fragment.mApproveType = 2;
    }
}
