/*
 * When the admin confirms the dialog for a folder locked by others, re-runs helper.moveFiles on
 * the same entities and target. The first two flags are false and the last is true.
 */
package com.zalsatec.basecontroller.file;

import com.zalsatec.specialfile.SpecialFileDialogs;

class LockedByOthersMoveRetryCallback implements SpecialFileDialogs.ConfirmCallback {

    final AsyncQueryCallback2 parent;

    LockedByOthersMoveRetryCallback(AsyncQueryCallback2 asyncQueryCallback) {
        this.parent = asyncQueryCallback;
    }

    @Override
    public void onConfirm() {
        this.parent.helper.moveFiles(this.parent.entities, this.parent.entity, false, false, true);
    }
}
