/*
 * When the admin confirms the lock dialog, repeats helper.moveFiles with the original entities,
 * target, isMove and isCheck, adding true as the last argument.
 */
package com.zalsatec.basecontroller.file;

import com.zalsatec.specialfile.SpecialFileDialogs;

class MoveRetryCallback implements SpecialFileDialogs.ConfirmCallback {
    final MoveResultCallback parent;

    MoveRetryCallback(MoveResultCallback outerClass) {
        this.parent = outerClass;
    }

    @Override
    public void onConfirm() {
        this.parent.helper.moveFiles(this.parent.entities, this.parent.entity, this.parent.isMove, this.parent.isCheck, true);
    }
}
