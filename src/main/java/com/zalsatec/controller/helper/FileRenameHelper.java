/*
 * Drives renaming of one file or folder, from a name prompt to a server request and back.
 * showRenameDialog collects and checks a new name, keeps a file's extension and hands off to
 * rename, which dispatches through RouterController.methodRouter. renamepublic and renameprivate60
 * each submit a rename operation to AsyncOperationEngine while the spinner dialog mProgress is
 * shown. Their result callbacks report success to the OperationMenuListener, open a continue
 * prompt on a 412 reply, or show an error and offer the name dialog again. Server-side
 * asynchronous renames are followed by asyncQuery, which polls a task id and drives a second
 * dialog, mLoadingProgress. The listener must be set before a rename starts, since no request is
 * sent without it and the success paths call it unchecked.
 */
package com.zalsatec.controller.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.wiget.DiskCustomDialog;
import com.zalsatec.baselibrary.dialog.BasicDialog;
import com.zalsatec.basemodel.menu.OperationMenuListener;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.AsyncQueryAO;
import com.zalsatec.professionnetwork.operation.remote.PrivateRenameFileAO;
import com.zalsatec.professionnetwork.operation.remote.RenameFileAO;

import org.json.JSONObject;

public class FileRenameHelper {
    private Activity mContext;
    private AppContext mInstance;
    /**
     * Spinner dialog shown while a rename request is in flight; it is built once in
     * initProgressView and reused for every request.
     */
    private Dialog mProgress;
    /**
     * Receives onRenameFinished; while it is null the dialogs never send a rename.
     */
    private OperationMenuListener mStatusListener;

    /**
     * Callback that asyncQuery runs once the polled task reports is_finish.
     */
    public interface OperationSucceedListener {
        void onOperationSucceed();
    }

    /**
     * Non-cancelable dialog for asyncQuery progress; the three views below live in its content
     * view and are set only by initProgressView.
     */
    private Dialog mLoadingProgress;
    private TextView mOperationTitle;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    /**
     * Both dialogs are built up front, so mOperationTitle, mProgressBar and mTvProgress are set
     * before asyncQuery can touch them.
     */
    public FileRenameHelper(Activity context) {
        this.mContext = context;
        this.mInstance = AppContext.getInstance();
        initProgressView();
    }

    public void setOnStatusListener(OperationMenuListener statusListener) {
        this.mStatusListener = statusListener;
    }

    /**
     * Shows a name prompt prefilled with the current name, without its extension for files. For
     * example "report.pdf" is shown as "report", while ".bashrc" keeps its full name because its
     * only dot is at index 0 and the check needs dot > 0. Folder names are shown unchanged.
     */
    public void showRenameDialog(final FileEntity fileEntity) {
        int fileOrDir;
        String name = fileEntity.name;
        if (!fileEntity.isDir) {
            fileOrDir = R.string.rename_file;
            int dot = name.lastIndexOf(".");
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        } else {
            fileOrDir = R.string.rename_folder;
        }
        View view = View.inflate(this.mContext, com.valdenex.logan.R.layout.disk_create_folder_dialog, null);
        final EditText nameEdit = view.findViewById(com.valdenex.logan.R.id.folder_name);
        // Kept to reject an unchanged name; it is compared with the trimmed input.
        final String originalName = name;
        nameEdit.setText(name);
        nameEdit.setSelectAllOnFocus(true);
        BasicDialog.Builder builder = new BasicDialog.Builder(this.mContext);
        builder.setTitle(fileOrDir).setContentView(view).setNegativeButton(com.valdenex.logan.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }).setPositiveButton(com.valdenex.logan.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Trimming happens before both checks, so a name made only of spaces reaches
                // checkfolderNameRegular as empty and is rejected there.
                String editName = nameEdit.getText().toString().trim();
                // An unchanged name only raises a toast; this branch does not call dismiss itself,
                // so the user can edit again.
                if (editName.equals(originalName)) {
                    Toast.makeText(FileRenameHelper.this.mContext, R.string.need_unique_name, Toast.LENGTH_SHORT).show();
                } else if (FileRenameHelper.this.checkfolderNameRegular(editName, false)) {
                    String newName = editName;
                    String name = fileEntity.name;
                    // Reattaches the original extension to the typed base name: "report.pdf"
                    // edited to "summary" becomes "summary.pdf". Any dot the user types stays part
                    // of the base name.
                    if (!fileEntity.isDir) {
                        int dot = name.lastIndexOf(".");
                        if (dot > 0) {
                            newName = newName + name.substring(dot);
                        }
                    }
                    // No request is sent without a listener, because the success paths call it
                    // without a null check.
                    if (FileRenameHelper.this.mStatusListener != null) {
                        FileRenameHelper.this.rename(false, fileEntity, newName);
                    }
                    // Dismissed only after a valid name; a name that fails validation leaves this
                    // branch without calling dismiss.
                    dialog.dismiss();
                }
            }
        });
        BasicDialog dialog = builder.create();
        // Keeps the soft keyboard up so the preselected name can be typed over at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setOwnerActivity(this.mContext);
        dialog.show();
    }

    /**
     * Shown on a 412 reply: displays the server's message and, on continue, repeats the same
     * rename with isContinue true; cancel does nothing.
     */
    public void showRenameContinue(final FileEntity fileEntity, final String newName, JSONObject result) {
        DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(this.mContext);
        builder.setTitle(this.mContext.getString(com.valdenex.logan.R.string.info));
        builder.setMessage(result.optString("message"));
        builder.setPositiveButton(com.valdenex.logan.R.string.btn_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (FileRenameHelper.this.mStatusListener != null) {
                    FileRenameHelper.this.rename(true, fileEntity, newName);
                }
            }
        });
        builder.setNegativeButton(com.valdenex.logan.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Single entry point used by both dialogs; the call is dispatched through
     * RouterController.methodRouter under the name "rename" with the same three arguments, instead
     * of calling renamepublic or renameprivate60 directly.
     */
    public void rename(Boolean isContinue, FileEntity fileEntity, String newName) {
        RouterController.methodRouter(this, "rename", isContinue, fileEntity, newName);
    }

    /**
     * Submits a RenameFileAO built from the new name and the entity and shows the spinner; every
     * result branch closes the spinner first.
     */
    public void renamepublic(final Boolean isContinue, final FileEntity fileEntity, final String newName) {
        String.format("%1$s/%2$s", fileEntity.parent, newName);
        if (fileEntity.parent.equals("/")) {
            "/".concat(newName);
        }
        RenameFileAO renameFileAO = new RenameFileAO(isContinue, newName, fileEntity, new RenameFileAO.OnFileRenamedListener() {
            public void OnFileRenameResult(int state, JSONObject result) {
                FileRenameHelper.this.dismissProgress();
                switch (state) {
                    case 200:
                        // An is_async reply means the server runs the rename as a task; success is
                        // reported only after asyncQuery sees that task finish.
                        if (result.optBoolean("is_async")) {
                            FileRenameHelper.this.asyncQuery("rename", result.optString("task_id"), new OperationSucceedListener() {
                                public void onOperationSucceed() {
                                    fileEntity.delete();
                                    FileRenameHelper.this.mStatusListener.onRenameFinished();
                                }
                            });
                            return;
                        } else {
                            fileEntity.delete();
                            FileRenameHelper.this.mStatusListener.onRenameFinished();
                            return;
                        }
                    // 412 asks for confirmation; the continue dialog resubmits with isContinue
                    // true.
                    case 412:
                        FileRenameHelper.this.showRenameContinue(fileEntity, newName, result);
                        return;
                    default:
                        // A null result ends with no message and no listener call.
                        if (result != null) {
                            int errState = result.optInt("state");
                            String detail;
                            // A state of 404 inside the result shows source_not_found, and the
                            // listener is still called, as on success.
                            if (errState == 404) {
                                FileRenameHelper.this.mInstance.showToast(R.string.source_not_found, Toast.LENGTH_SHORT);
                                FileRenameHelper.this.mStatusListener.onRenameFinished();
                                return;
                            }
                            detail = result.optString("message");
                            FileRenameHelper.this.mInstance.showToast(detail, Toast.LENGTH_SHORT);
                            // When the error code matches code_target_file_is_editing only the
                            // toast is shown; for any other code the name dialog reopens if
                            // fileEntity.canRename() allows it, so the user can pick another name.
                            if (!result.optString("code").equals(AppContext.getInstance().getResources().getString(R.string.code_target_file_is_editing))) {
                                if (fileEntity.canRename()) {
                                    FileRenameHelper.this.showRenameDialog(fileEntity);
                                }
                                return;
                            }
                            return;
                        }
                        return;
                }
            }
        });
        showProgress();
        AsyncOperationEngine.submitOperation(renameFileAO);
    }

    /**
     * Variant that sends the old path and a full new path. For parent "/docs" and newName "a.txt"
     * the path is "/docs/a.txt"; for parent "/" the special case gives "/a.txt" instead of
     * "//a.txt".
     */
    public void renameprivate60(final Boolean isContinue, final FileEntity fileEntity, final String newName) {
        String newFullPath;
        final String path = fileEntity.path;
        newFullPath = String.format("%1$s/%2$s", fileEntity.parent, newName);
        if (fileEntity.parent.equals("/")) {
            newFullPath = "/".concat(newName);
        }
        PrivateRenameFileAO renameFileAO = new PrivateRenameFileAO(isContinue, path, newFullPath, fileEntity, new PrivateRenameFileAO.OnFileRenamedListener() {
            public void OnFileRenameResult(int state, JSONObject result) {
                FileRenameHelper.this.dismissProgress();
                // There is no async-task handling here: a 200 reply is final.
                if (state == 200) {
                    fileEntity.delete();
                    FileRenameHelper.this.mStatusListener.onRenameFinished();
                } else if (state == 412) {
                    FileRenameHelper.this.showRenameContinue(fileEntity, newName, result);
                } else if (result != null) {
                    String detail = result.optString("message");
                    if (StringUtils.isEmpty(detail)) {
                        FileRenameHelper.this.mInstance.showToast(com.valdenex.logan.R.string.server_error, Toast.LENGTH_SHORT);
                    } else {
                        FileRenameHelper.this.mInstance.showToast(detail, Toast.LENGTH_SHORT);
                    }
                    if (fileEntity.canRename()) {
                        FileRenameHelper.this.showRenameDialog(fileEntity);
                    }
                }
            }
        });
        showProgress();
        AsyncOperationEngine.submitOperation(renameFileAO);
    }

    /**
     * Polls one server task id and mirrors its progress in mLoadingProgress. The listener runs
     * only on a finished 200 reply; a non-200 reply ends polling without calling it.
     */
    public void asyncQuery(final String operationType, final String taskId, final OperationSucceedListener listener) {
        // When AppUtils.getNetStatus returns 3, no query is sent and only error_net is shown,
        // which also ends a polling loop on its next repost.
        if (AppUtils.getNetStatus(this.mContext) != 3) {
            AsyncOperationEngine.submitOperation(new AsyncQueryAO(taskId, new AsyncQueryAO.OnAsyncQueryResult() {
                public void onAsyncQueryResult(int state, JSONObject result) {
                    if (state == 200) {
                        int progress;
                        // On finish the bar is forced to 100% even if the last reported progress
                        // was lower, and dismissLoadingProgress then resets it to 0 for the next
                        // task.
                        if (result.optBoolean("is_finish")) {
                            FileRenameHelper.this.mProgressBar.setProgress(100);
                            FileRenameHelper.this.mTvProgress.setText("100%");
                            FileRenameHelper.this.dismissLoadingProgress();
                            listener.onOperationSucceed();
                            return;
                        }
                        // showLoadingProgress does nothing once the dialog is showing, so repeated
                        // polls reuse the same dialog.
                        FileRenameHelper.this.showLoadingProgress();
                        progress = result.optInt("progress");
                        // The title depends on operationType; any other value leaves the previous
                        // title in place.
                        if (operationType.equals("move") || operationType.equals("copy")) {
                            FileRenameHelper.this.mOperationTitle.setText(com.valdenex.logan.R.string.async_query_move_copy);
                        } else if (operationType.equals("delete")) {
                            FileRenameHelper.this.mOperationTitle.setText(com.valdenex.logan.R.string.async_query_delete);
                        } else if (operationType.equals("rename")) {
                            FileRenameHelper.this.mOperationTitle.setText(R.string.async_query_rename);
                        }
                        FileRenameHelper.this.mProgressBar.setProgress(progress);
                        FileRenameHelper.this.mTvProgress.setText(progress + "%");
                        // Each unfinished reply submits a new query with the same arguments
                        // 3000 ms later, without blocking this thread, so polling continues until
                        // a finished or non-200 reply.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                FileRenameHelper.this.asyncQuery(operationType, taskId, listener);
                            }
                        }, 3000);
                        return;
                    }
                    // Any non-200 reply closes the progress dialog, shows async_query_error and
                    // stops polling; the success listener is not called.
                    FileRenameHelper.this.dismissLoadingProgress();
                    Toast.makeText(FileRenameHelper.this.mContext, com.valdenex.logan.R.string.async_query_error, Toast.LENGTH_LONG).show();
                }
            }));
        } else {
            Toast.makeText(this.mContext, com.valdenex.logan.R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the two dialogs: mProgress can be cancelled with back but not by touching outside,
     * while mLoadingProgress cannot be cancelled at all. Both cancel listeners are empty, so
     * cancelling only closes the dialog.
     */
    private void initProgressView() {
        this.mProgress = new Dialog(this.mContext, com.valdenex.logan.R.style.noback_dialog);
        this.mProgress.setContentView(com.valdenex.logan.R.layout.loading_dialog_content_view);
        this.mProgress.setOwnerActivity(this.mContext);
        this.mProgress.setCancelable(true);
        this.mProgress.setCanceledOnTouchOutside(false);
        this.mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        View view = View.inflate(this.mContext, com.valdenex.logan.R.layout.loading_dialog_progress_view, null);
        this.mOperationTitle = view.findViewById(com.valdenex.logan.R.id.tv_operation_title);
        this.mProgressBar = view.findViewById(com.valdenex.logan.R.id.pb_loading_progress);
        this.mTvProgress = view.findViewById(com.valdenex.logan.R.id.tv_progress);
        this.mLoadingProgress = new Dialog(this.mContext, com.valdenex.logan.R.style.noback_dialog);
        this.mLoadingProgress.setContentView(view);
        this.mLoadingProgress.setOwnerActivity(this.mContext);
        this.mLoadingProgress.setCancelable(false);
        this.mLoadingProgress.setCanceledOnTouchOutside(false);
        this.mLoadingProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    private void showProgress() {
        if (this.mProgress != null && !this.mProgress.isShowing()) {
            this.mProgress.show();
        }
    }

    /**
     * Any exception from dismiss is swallowed, so a result callback still goes on to handle its
     * reply.
     */
    private void dismissProgress() {
        if (this.mProgress != null && this.mProgress.isShowing()) {
            try {
                this.mProgress.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void showLoadingProgress() {
        if (this.mLoadingProgress != null && !this.mLoadingProgress.isShowing()) {
            this.mLoadingProgress.show();
        }
    }

    /**
     * The bar is reset to 0 only when the dialog was showing and dismiss did not throw.
     */
    private void dismissLoadingProgress() {
        if (this.mLoadingProgress != null && this.mLoadingProgress.isShowing()) {
            try {
                this.mLoadingProgress.dismiss();
                this.mProgressBar.setProgress(0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true when the name can be used; otherwise it shows a dialog explaining why and
     * returns false. isNewFolder only picks the message for an empty name; the invalid-character
     * message is the same either way.
     */
    public boolean checkfolderNameRegular(String foldername, boolean isNewFolder) {
        if (StringUtils.isEmpty(foldername)) {
            if (isNewFolder) {
                AppUtils.showDiskDialog(this.mContext, this.mContext.getString(com.valdenex.logan.R.string.info), this.mContext.getString(com.valdenex.logan.R.string.edit_dir_null));
            } else {
                AppUtils.showDiskDialog(this.mContext, this.mContext.getString(com.valdenex.logan.R.string.info), this.mContext.getString(com.valdenex.logan.R.string.edit_file_null));
            }
            return false;
        } else if (foldername.equals(".") || foldername.equals("..")) {
            AppUtils.showDiskDialog(this.mContext, this.mContext.getString(com.valdenex.logan.R.string.info), this.mContext.getString(com.valdenex.logan.R.string.edit_file_dir_is_point));
            return false;
        } else {
            // Rejects on the first forbidden character, checking ASCII / \ : * ? " < > | and their
            // full-width forms; for example "a:b" fails at ':'.
            for (char temp : foldername.toCharArray()) {
                if (("＜＞？＂／：＼＊｜/" + "\\:*?\"<>|").contains("" + temp)) {
                    if (isNewFolder) {
                        AppUtils.showDiskDialog(this.mContext, this.mContext.getString(com.valdenex.logan.R.string.info), this.mContext.getString(com.valdenex.logan.R.string.edit_file_dir_error));
                    } else {
                        AppUtils.showDiskDialog(this.mContext, this.mContext.getString(com.valdenex.logan.R.string.info), this.mContext.getString(com.valdenex.logan.R.string.edit_file_dir_error));
                    }
                    return false;
                }
            }
            return true;
        }
    }
}
