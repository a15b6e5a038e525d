/*
 * Handles the first reply to a move request. A reply carrying task_id hands off to polling, with
 * cleanup deferred to MoveCompleteCallback. A plain 200 cleans up local records at once. 412 asks
 * whether to continue. Other errors on "ent" paths open lock dialogs from the reply's code and
 * params; other paths show the error text.
 */
package com.zalsatec.basecontroller.file;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.specialfile.SpecialFileDialogs;
import com.zalsatec.professionnetwork.request2.MoveFilesOperation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MoveResultCallback implements MoveFilesOperation.MoveFilesCallback {
    final FileOperationHelper helper;
    final List entities;
    final FileEntity entity;
    /**
     * isMove and isCheck are only passed back when a locked move is retried.
     */
    final boolean isMove;
    final boolean isCheck;

    MoveResultCallback(FileOperationHelper outerClass, List entities, FileEntity moveTarget, boolean isMove, boolean isCheck) {
        this.helper = outerClass;
        this.entities = entities;
        this.entity = moveTarget;
        this.isMove = isMove;
        this.isCheck = isCheck;
    }

    @Override
    public void onResult(int result, JSONObject json, String errMsg) {
        // The request progress is closed first, whatever the result.
        this.helper.dismissProgress();
        if (result == 200) {
            if (json.has("task_id")) {
                String taskId = json.optString("task_id");
                // The move is still running on the server, so the listener and local cleanup wait
                // for the polled success.
                this.helper.asyncQuery("move", taskId, this.entities, this.entity, new MoveCompleteCallback(this));
            } else {
                Toast.makeText(this.helper.mContext, R.string.move_success, Toast.LENGTH_SHORT).show();
                this.helper.mListener.onMoveFilesSucceeded(this.entities);
                for (FileEntity entity : (List<FileEntity>) this.entities) {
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
        } else if (result == 412) {
            this.helper.showMoveContinue(this.entities, this.entity, errMsg);
        } else {
            // An empty or null list, or a non-"ent" first entity, shows only the error text, and
            // only when it is non-empty.
            if (this.entities == null
                    || this.entities.size() <= 0
                    || !TextUtils.equals(((FileEntity) this.entities.get(0)).pathType, "ent")) {
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(this.helper.mContext, errMsg, Toast.LENGTH_SHORT).show();
                }
            } else {
                String code = json.optString("code");
                JSONArray params = json.optJSONArray("params");
                String fileName = "";
                boolean isAdmin = false;
                JSONObject lockUser = null;
                // params holds the file name at 0, the admin flag at 1 and the lock owner at 2.
                // Without params, the defaults "", false and null are used.
                if (params != null) {
                    fileName = params.optString(0);
                    isAdmin = params.optBoolean(1);
                    lockUser = params.optJSONObject(2);
                }

                if (!TextUtils.isEmpty(code) && TextUtils.equals(code, "file is locked by user")) {
                    if (isAdmin) {
                        // The file name fills two placeholders in the admin message.
                        SpecialFileDialogs.showLockInfoDialogWithConfirm(this.helper.mContext, this.helper.mContext.getString(R.string.text_move_admin_error), this.helper.mContext.getString(R.string.text_admin_error_message, fileName, fileName), lockUser, new MoveRetryCallback(this));
                    } else {
                        SpecialFileDialogs.showLockInfoDialog(this.helper.mContext, this.helper.mContext.getString(R.string.text_move_error), this.helper.mContext.getString(R.string.text_move_file_error, fileName), lockUser);
                    }
                } else if (!TextUtils.isEmpty(code) && TextUtils.equals(code, "folder is locked by others")) {
                    SpecialFileDialogs.showOpenFilesDialog(this.helper.mContext, this.helper.mContext.getString(R.string.text_move_error), errMsg, this.entities);
                } else if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(this.helper.mContext, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Called for every result, including the polling hand-off, where the server task may still
        // be running.
        this.helper.mListener.onMoveFilesFinished();
    }
}
