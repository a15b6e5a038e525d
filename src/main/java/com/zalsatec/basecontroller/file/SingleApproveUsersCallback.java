/*
 * Passes the "result" array of the approver reply, null when absent, with the entity list to the
 * single-file download's approval callback.
 */
package com.zalsatec.basecontroller.file;

import org.json.JSONObject;

class SingleApproveUsersCallback implements FileOperationHelper.ApproveUsersCallback {
    final DownloadApproveCallback parent;

    SingleApproveUsersCallback(DownloadApproveCallback outerClass) {
        this.parent = outerClass;
    }

    @Override
    public void onApproversLoaded(JSONObject result) {
        this.parent.callback.onDownloadApproved(this.parent.entities, result.optJSONArray("result"));
    }
}
