/*
 * When the admin confirms the dialog for files locked by a user, re-runs helper.moveFiles on the
 * same entities and target. The first two flags are false and the last is true.
 */
package com.zalsatec.basecontroller.file;

import com.zalsatec.specialfile.SpecialFileDialogs;

class LockedMoveRetryCallback implements SpecialFileDialogs.ConfirmCallback {

    final AsyncQueryCallback2 parent;

    LockedMoveRetryCallback(AsyncQueryCallback2 asyncQueryCallback) {
        this.parent = asyncQueryCallback;
    }

    @Override
    public void onConfirm() {
        this.parent.helper.moveFiles(this.parent.entities, this.parent.entity, false, false, true);
    }
}
