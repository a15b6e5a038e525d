/*
 * Runs when a polled move task reports success. It tells the helper's listener which entities
 * moved. Then, for each entity, it deletes the local record and any EditData and Favorite found by
 * path, path type and neid. The cleanup matches the synchronous branch in MoveResultCallback.
 */
package com.zalsatec.basecontroller.file;

import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;

import java.util.List;

class MoveCompleteCallback implements FileOperationHelper.AsyncQueryCallback {
    final MoveResultCallback parent;

    MoveCompleteCallback(MoveResultCallback outerClass) {
        this.parent = outerClass;
    }

    @Override
    public void onQueryDone() {
        this.parent.helper.mListener.onMoveFilesSucceeded(this.parent.entities);
        // The unchecked cast assumes every list item is a FileEntity.
        for (FileEntity entity : (List<FileEntity>) this.parent.entities) {
            entity.delete();
            EditData data = EditData.findByPathTypeAndNeid(entity.path, entity.pathType, entity.neid);
            if (data != null && data.exists()) {
                data.deleteByNeid();
            }
            Favorite favorite = Favorite.select(entity.path, entity.pathType, entity.neid);
            if (favorite != null) {
                favorite.delete();
            }
        }
    }
}
