/*
 * Second step of the approval flow: puts the loaded approvers into the fragment's link-approval
 * menu, together with the files held by ApproveOrDeleteCallback, then opens the menu and sets the
 * fragment's approval type to 2.
 */
package com.zalsatec.controller.fragment;

import com.zalsatec.basecontroller.file.FileOperationHelper;

import org.json.JSONObject;

class ApproversLoadedCallback implements FileOperationHelper.ApproveUsersCallback {
    final ApproveOrDeleteCallback callback;

    ApproversLoadedCallback(ApproveOrDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onApproversLoaded(JSONObject jsonObject) {
        callback.fragment.mLinkApprovalMenu.setApprovalData(callback.files, jsonObject.optJSONArray("result"));
        callback.fragment.mLinkApprovalMenu.toggleMenu();
        callback.fragment.mApproveType = 2;
    }
}
