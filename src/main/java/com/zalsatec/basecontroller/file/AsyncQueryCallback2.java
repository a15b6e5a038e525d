/*
 * Handles each status reply while FileOperationHelper polls a server-side move, copy, delete or
 * trans task. While the reply says the task is not finished, it shows the loading view and
 * advances a simulated percentage stored on the helper. It then posts another helper.asyncQuery
 * with the same arguments two seconds later. When the task is finished, state 200 fills the bar,
 * calls the caller's onQueryDone and shows a success toast. Any other state resets the progress
 * and ends in a move-continue prompt, a lock dialog for "ent" paths, or a failure toast.
 */
package com.zalsatec.basecontroller.file;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.specialfile.SpecialFileDialogs;
import com.zalsatec.professionnetwork.request2.AsyncQueryTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every argument of the original query so the next poll and the lock-retry callbacks can
 * repeat it unchanged.
 */
class AsyncQueryCallback2 implements AsyncQueryTask.ResultListener {

    final FileOperationHelper helper;
    final String operation;
    final String taskId;
    /**
     * Raw list whose items are cast to FileEntity below; it may be null or empty.
     */
    final List entities;
    /**
     * Target entity; it must be non-null before a 412 state leads to the move-continue prompt.
     */
    final FileEntity entity;
    final FileOperationHelper.AsyncQueryCallback queryCallback;

    AsyncQueryCallback2(FileOperationHelper fileOperationHelper, String operation, String taskId, List entities, FileEntity entity, FileOperationHelper.AsyncQueryCallback queryCallback) {
        this.helper = fileOperationHelper;
        this.operation = operation;
        this.taskId = taskId;
        this.entities = entities;
        this.entity = entity;
        this.queryCallback = queryCallback;
    }

    @Override
    public void onResult(int result, JSONObject json) {
        if (result == 200) {
            // A missing "is_finish" reads as false, so the reply is treated as still running.
            if (!json.optBoolean("is_finish")) {
                this.helper.showLoadingProgress();
                if (this.operation.equals("move") || this.operation.equals("copy")) {
                    this.helper.mOperationTitle.setText(R.string.async_query_move_copy);
                } else if (this.operation.equals("delete")) {
                    this.helper.mOperationTitle.setText(R.string.async_query_delete);
                }
                // Adds 0 to 3 per poll, because the random value in [0, 4) is truncated. For
                // example, 98 plus 3 gives 101, which the next line clamps to 100.
                if (this.helper.mAsyncProgress < 100) {
                    this.helper.mAsyncProgress += (int) (Math.random() * 4.0d);
                    if (this.helper.mAsyncProgress >= 100) {
                        this.helper.mAsyncProgress = 100;
                    }
                }
                this.helper.mProgressBar.setProgress(this.helper.mAsyncProgress);
                this.helper.mTvProgress.setText(String.valueOf(this.helper.mAsyncProgress) + "%");
                // Poll the task state again 2 seconds later, without blocking the calling
                // thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mAsyncProgress lives on the helper, so the percentage keeps growing
                        // across polls until the task finishes or fails.
                        helper.asyncQuery(operation, taskId, entities, entity, queryCallback);
                    }
                }, 2000);
            } else {

                // Defaults to 200, so a finished reply without a readable "state" counts as
                // success.
                int state = 200;
                try {
                    state = json.getInt("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (state == 200) {
                    this.helper.mProgressBar.setProgress(100);
                    this.helper.mTvProgress.setText("100%");
                    // Resets the shared counter so the next polled task starts from 0.
                    this.helper.mAsyncProgress = 0;
                    this.queryCallback.onQueryDone();
                    this.helper.dismissLoadingProgress();
                    // The move message is the fallback when the operation matches none of the four
                    // names.
                    int toastStrId = R.string.move_success;
                    if (this.operation.equals("move")) {
                        toastStrId = R.string.move_success;
                    } else if (this.operation.equals("delete")) {
                        toastStrId = R.string.delete_success;
                    } else if (this.operation.equals("copy")) {
                        toastStrId = R.string.copy_success;
                    } else if (this.operation.equals("trans")) {
                        toastStrId = R.string.trans_success;
                    }
                    Toast.makeText(this.helper.mContext, toastStrId, Toast.LENGTH_SHORT).show();
                } else {
                    // Every failure path resets the counter and hides the loading view before
                    // showing any message.
                    this.helper.mAsyncProgress = 0;
                    this.helper.dismissLoadingProgress();
                    // An empty or null list, or a first entity whose pathType is not "ent", takes
                    // the generic message path. Only "ent" lists reach the lock-code handling
                    // below.
                    if (this.entities == null
                            || this.entities.size() <= 0
                            || !TextUtils.equals(((FileEntity) this.entities.get(0)).pathType, "ent")) {
                        // Used only when the reply has no "message".
                        String failedMsg = this.helper.mContext.getString(R.string.copy_failed);
                        try {
                            failedMsg = json.getString("message");
                            // For 412, both the list and the target must be present; the prompt
                            // then replaces the toast.
                            if (state == 412 && this.entities != null && this.entity != null) {
                                this.helper.showMoveContinue(this.entities, this.entity, failedMsg);
                                return;
                            }
                        } catch (JSONException ex2) {
                            ex2.printStackTrace();
                        }
                        Toast.makeText(this.helper.mContext, failedMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    json.optString("message");
                    String code = json.optString("code");
                    boolean isAdmin = json.optBoolean("haveDocManage");
                    if (!TextUtils.isEmpty(code) && TextUtils.equals(code, "file is locked by user")) {
                        // An admin gets a confirm dialog whose confirmation re-runs the move. A
                        // non-admin gets an information dialog. Both branches here need more than
                        // one entity.
                        if (isAdmin && this.entities.size() > 1) {
                            SpecialFileDialogs.showOpenFilesDialogWithConfirm(this.helper.mContext, this.helper.mContext.getString(R.string.text_move_admin_error), this.helper.mContext.getString(R.string.text_move_error_special_message), this.entities, new LockedMoveRetryCallback(this));
                        } else if (this.entities.size() > 1) {
                            SpecialFileDialogs.showOpenFilesDialog(this.helper.mContext, this.helper.mContext.getString(R.string.text_move_error), this.helper.mContext.getString(R.string.text_move_error_msg), this.entities);
                        }
                    } else if (!TextUtils.isEmpty(code) && TextUtils.equals(code, "folder is locked by others")) {
                        // For a folder locked by others, the list size is not checked.
                        if (isAdmin) {
                            SpecialFileDialogs.showOpenFilesDialogWithConfirm(this.helper.mContext, this.helper.mContext.getString(R.string.text_move_admin_error), this.helper.mContext.getString(R.string.text_move_error_special_message), this.entities, new LockedByOthersMoveRetryCallback(this));
                        } else {
                            SpecialFileDialogs.showOpenFilesDialog(this.helper.mContext, this.helper.mContext.getString(R.string.text_move_error), this.helper.mContext.getString(R.string.text_move_error_msg), this.entities);
                        }
                    } else {
                        String failedMsg = this.helper.mContext.getString(R.string.copy_failed);
                        try {
                            failedMsg = json.getString("message");
                            if (state == 412 && this.entities != null && this.entity != null) {
                                this.helper.showMoveContinue(this.entities, this.entity, failedMsg);
                                return;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        Toast.makeText(this.helper.mContext, failedMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // A non-200 result from the poll request itself stops polling with a long error toast.
            this.helper.mAsyncProgress = 0;
            this.helper.dismissLoadingProgress();
            Toast.makeText(this.helper.mContext, R.string.async_query_error, Toast.LENGTH_LONG).show();
        }
    }
}
