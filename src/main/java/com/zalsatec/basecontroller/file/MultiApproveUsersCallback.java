/*
 * Passes the "result" array of the approver reply, null when absent, with the pending entities to
 * the multi-download's approval callback.
 */
package com.zalsatec.basecontroller.file;

import org.json.JSONObject;

class MultiApproveUsersCallback implements FileOperationHelper.ApproveUsersCallback {
    final MultiDownloadApproveCallback parent;

    MultiApproveUsersCallback(MultiDownloadApproveCallback outerClass) {
        this.parent = outerClass;
    }

    @Override
    public void onApproversLoaded(JSONObject result) {
        this.parent.callback.onDownloadApproved(this.parent.entities, result.optJSONArray("result"));
    }
}
