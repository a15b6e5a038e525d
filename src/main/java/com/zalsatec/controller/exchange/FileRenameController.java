/*
 * Renames files and folders from an Activity and shows the dialogs around that work.
 * showRenameDialog collects and checks a new name and passes it to rename, which hands the call to
 * ActivityLauncher.invokeMethod. renameprivate60 and renamepublic send a rename task; its result
 * closes the spinner, then reports success to the OperationMenuListener, offers a forced retry on
 * code 412, or shows the error and reopens the name dialog. When renamepublic gets an asynchronous
 * task id, asyncQuery polls and shows a percentage dialog until the server reports the work is
 * done.
 */
package com.zalsatec.controller.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.dialog.BasicDialog;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basemodel.menu.OperationMenuListener;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.AsyncQueryTask;
import com.zalsatec.professionnetwork.request2.PrivateRenameFileTask;
import com.zalsatec.professionnetwork.request2.RenameFileTask;
import com.zalsatec.specialfile.SpecialFileDialogs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileRenameController {

	/**
	 * Owns both progress dialogs and every rename or error dialog built here.
	 */
	private Activity mContext;

	private AppContext mInstance;

	/**
	 * Success paths call it without a null check, so setOnStatusListener must be called before any
	 * rename finishes.
	 */
	private OperationMenuListener mStatusListener;

	/**
	 * Spinner shown while a rename request is in flight; the back key can cancel it.
	 */
	private Dialog mProgress;

	/**
	 * Holds the title, bar and percentage for asynchronous operations; it cannot be cancelled and
	 * is closed only by dismissLoadingProgress.
	 */
	private Dialog mLoadingProgress;

	private TextView mOperationTitle;

	private ProgressBar mProgressBar;

	private TextView mTvProgress;

	public FileRenameController(Activity context) {
		this.mContext = context;
		mInstance = AppContext.getInstance();
		initProgressView();
	}

	private void dismissLoadingProgress() {
		if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
			try {
				mLoadingProgress.dismiss();
				// Resets the bar to 0 so the next operation starts from zero.
				mProgressBar.setProgress(0);
			} catch (Exception e) {
			}
		}
	}

	private void dismissProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
			}
		}
	}

	private void initProgressView() {
		mProgress = new Dialog(mContext, R.style.noback_dialog);
		mProgress.setContentView(R.layout.loading_dialog_content_view);
		mProgress.setOwnerActivity(mContext);
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		View view = View.inflate(mContext, R.layout.loading_dialog_progress_view, null);
		mOperationTitle = (TextView) view.findViewById(R.id.tv_operation_title);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pb_loading_progress);
		mTvProgress = (TextView) view.findViewById(R.id.tv_progress);
		mLoadingProgress = new Dialog(mContext, R.style.noback_dialog);
		mLoadingProgress.setContentView(view);
		mLoadingProgress.setOwnerActivity(mContext);
		mLoadingProgress.setCancelable(false);
		mLoadingProgress.setCanceledOnTouchOutside(false);
		mLoadingProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	private void showLoadingProgress() {
		if (mLoadingProgress != null && !mLoadingProgress.isShowing()) {
			mLoadingProgress.show();
		}
	}

	private void showProgress() {
		if (mProgress != null && !mProgress.isShowing()) {
			mProgress.show();
		}
	}

	/**
	 * 查询异步操作任务的进度，未完成时每 3 秒重新查询
	 */
	public void asyncQuery(final String operation, final String taskId, final FinishCallback callback) {
		// A network type of 3 skips the query and only shows error_net, and callback is never
		// called.
		if (AppUtils.getNetworkType(mContext) != 3) {
			RequestEngine.execute(new AsyncQueryTask(taskId, new AsyncQueryTask.ResultListener() {
				@Override
				public void onResult(int code, JSONObject json) {
					if (code == 200) {
						// Each unfinished reply shows the progress dialog, which is shown only if
						// it is not already visible.
						if (!json.optBoolean("is_finish")) {
							// 操作尚未完成
							showLoadingProgress();
							int progress = json.optInt("progress");
							// Any operation other than move, copy, delete or rename leaves the
							// previous title in place.
							if (operation.equals("move") || operation.equals("copy")) {
								mOperationTitle.setText(R.string.async_query_move_copy);
							} else if (operation.equals("delete")) {
								mOperationTitle.setText(R.string.async_query_delete);
							} else if (operation.equals("rename")) {
								mOperationTitle.setText(R.string.async_query_rename);
							}
							mProgressBar.setProgress(progress);
							mTvProgress.setText(progress + "%");
							// The same query is sent again 3 seconds later, without blocking this
							// thread. Polling stops only when is_finish is true or a non-200 code
							// arrives, with no round limit.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									asyncQuery(operation, taskId, callback);
								}
							}, 3000);
						} else {
							// 操作完成
							mProgressBar.setProgress(100);
							mTvProgress.setText("100%");
							dismissLoadingProgress();
							// callback runs only here, after the server reports is_finish; a
							// non-200 reply closes the dialog and shows a toast instead.
							callback.onFinished();
						}
					} else {
						dismissLoadingProgress();
						Toast.makeText(mContext, R.string.async_query_error, Toast.LENGTH_LONG).show();
					}
				}
			}));
		} else {
			Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Returns false and shows an error dialog for empty input, for "." or "..", or when any
     * character appears in patternStr, which includes the ASCII characters / \ : * ? " < > |.
     * Otherwise returns true.
     */
    public boolean checkfolderNameRegular(String inputStr, boolean folderTest) {
		String patternStr = "\uFF1C\uFF1E\uFF1F\uFF02\uFF0F\uFF1A\uFF3C\uFF0A\uFF5C/\\:*?\"<>|";
        if (StringUtils.isEmpty(inputStr)) {
            if (folderTest) {
                AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_dir_null));
            } else {
                AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_null));
            }
            return false;
        }
        // These two names are refused even though they contain no forbidden character.
        if (inputStr.equals(".") || inputStr.equals("..")) {
            AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_dir_is_point));
            return false;
        }
        for (char cha : inputStr.toCharArray()) {
            if (patternStr.contains("" + cha)) {
                if (folderTest) {
                    AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_dir_error));
                } else {
                    AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_dir_error));
                }
                return false;
            }
        }
        return true;
	}

	// 文件重命名
	public void rename(Boolean confirm, FileEntity entity, String newName) {
		ActivityLauncher.invokeMethod(this,
				"rename", confirm, entity, newName);
	}

	/**
	 * Builds the destination from the parent and the new name. For example, parent "/docs" and
	 * "b.txt" give "/docs/b.txt", while parent "/" gives "/b.txt" rather than "//b.txt".
	 */
	public void renameprivate60(Boolean confirm, final FileEntity entity, final String newName) {
		String path = entity.path;
		String destPath = String.format("%1$s/%2$s", entity.parent, newName);
		if (entity.parent.equals("/")) { // 根目录
			destPath = "/" + newName;
		}
		PrivateRenameFileTask task = new PrivateRenameFileTask(confirm, path, destPath, entity,
				new PrivateRenameFileTask.ResultListener() {
					@Override
					public void onResult(int code, JSONObject json) {
						dismissProgress();
						// On success the local entity is deleted before the listener is told the
						// rename is finished.
						if (code == 200) {
							// 重命名成功
							entity.delete();
							mStatusListener.onRenameFinished();
						} else if (code == 412) {
							// 重命名继续
							showRenameContinue(entity, newName, json);
						} else {
							// 重命名失败
							if (json != null) {
								// For "ent" paths, params are read as [name, isFolder flag, data
								// object]; the name and data feed the lock dialogs.
								if (TextUtils.equals(entity.pathType, "ent")) {
									String message = json.optString("message");
									String problemCode = json.optString("code");
									JSONArray params = json.optJSONArray("params");
									String problemName = "";
									JSONObject data = null;
									if (params != null) {
										problemName = params.optString(0);
										Boolean isFolder = params.optBoolean(1);
										data = params.optJSONObject(2);
									}
									
									// A file locked by a user gets a lock-info dialog showing its
									// name and data. A folder locked by others lists this entity
									// in an open-files dialog, and neither case reopens the rename
									// dialog.
									if (!TextUtils.isEmpty(problemCode) && TextUtils.equals(problemCode, "file is locked by user")) {
										String title = mContext.getString(R.string.text_rename_error);
										String content = mContext.getString(R.string.text_rename_error_file, problemName);
										SpecialFileDialogs.showLockInfoDialog(mContext, title, content, data);
									} else if (!TextUtils.isEmpty(problemCode) && TextUtils.equals(problemCode, "folder is locked by others")) {
										List<FileEntity> list = new ArrayList<FileEntity>();
										list.add(entity);
										String title = mContext.getString(R.string.text_rename_error);
										String content = mContext.getString(R.string.text_rename_error_folder);
										SpecialFileDialogs.showOpenFilesDialog(mContext, title, content, list);
									} else {
										// Any other failure shows the server message, or
										// server_error when it is empty, then reopens the name
										// dialog if the entity still allows renaming.
										if (!StringUtils.isEmpty(message)) {
											mInstance.showToast(message, Toast.LENGTH_SHORT);
										} else {
											mInstance.showToast(R.string.server_error, Toast.LENGTH_SHORT);
										}
										if (entity.canRename()) {
											showRenameDialog(entity);
										}
									}
								} else {
									String message = json.optString("message");
									if (!StringUtils.isEmpty(message)) {
										mInstance.showToast(message, Toast.LENGTH_SHORT);
									} else {
										mInstance.showToast(R.string.server_error, Toast.LENGTH_SHORT);
									}
									if (entity.canRename()) {
										showRenameDialog(entity);
									}
								}
							}
						}
					}
				});
		showProgress();
		RequestEngine.execute(task);
	}

	public void renamepublic(Boolean confirm, final FileEntity entity, final String newName) {
		String destPath = String.format("%1$s/%2$s", entity.parent, newName);
		if (entity.parent.equals("/")) { // 根目录
			destPath = "/" + newName;
		}
		RenameFileTask task = new RenameFileTask(confirm, newName, entity,
				new RenameFileTask.RenameFileListener() {
					@Override
					public void onResult(int code, JSONObject json) {
						dismissProgress();
						if (code == 200) {
							// 重命名成功
							if (json.optBoolean("is_async")) {
								String taskId = json.optString("task_id");
								asyncQuery("rename", taskId, new FinishCallback() {
									@Override
									public void onFinished() {
										entity.delete();
										mStatusListener.onRenameFinished();
									}
								});
							} else {
								entity.delete();
								mStatusListener.onRenameFinished();
							}
						} else if (code == 412) {
							// 重命名继续
							showRenameContinue(entity, newName, json);
						} else {
							// 重命名失败
							if (json != null) {
								int state = json.optInt("state");
								// A missing source still calls onRenameFinished, after the
								// source_not_found toast.
								if (state == 404) {
									mInstance.showToast(R.string.source_not_found, Toast.LENGTH_SHORT);
									mStatusListener.onRenameFinished();
									return;
								}
								String message = json.optString("message");
								// The server message is shown even when it is empty.
								mInstance.showToast(message, Toast.LENGTH_SHORT);
								String child_code = json.optString("code");
                                // 是否是编辑状态下锁住：是则提示，否可以重命名
                                String can_rename = AppContext.getInstance().getResources()
                                        .getString(R.string.code_target_file_is_editing);
                                // If the error code matches code_target_file_is_editing, the
                                // method stops without reopening the name dialog.
                                if (child_code.equals(can_rename)) {
                                    return;
                                }
								if (entity.canRename()) {
									showRenameDialog(entity);
								}
							}
						}
					}
				});
		showProgress();
		RequestEngine.execute(task);
	}

	public void setOnStatusListener(OperationMenuListener listener) {
		this.mStatusListener = listener;
	}

	/**
	 * Shows the server's 412 message. Continue repeats the rename with confirm set to true, but
	 * only while a status listener is set.
	 */
	public void showRenameContinue(final FileEntity entity, final String newName, final JSONObject json) {
		CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.info));
		builder.setMessage(json.optString("message"));
		builder.setPositiveButton(R.string.btn_continue,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mStatusListener != null) {
							rename(true, entity, newName); // 强制重命名
						}
					}
				});

		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}

	public void showRenameDialog(final FileEntity entity) {
		int title;
		String name = entity.name;
		if (entity.isDir) {
			title = R.string.rename_folder;
		} else {
			title = R.string.rename_file;
			// For files, only the last extension is removed, so "report.pdf" becomes "report".
			// Because point must be above 0, ".bashrc" stays whole.
			int point = name.lastIndexOf(".");
			if (point > 0) {
				name = name.substring(0, point);
			}
		}

		final String originalName = name;

		final View renameFile = View.inflate(mContext, R.layout.disk_create_folder_dialog, null);
		final EditText renameEditText = (EditText) renameFile.findViewById(R.id.folder_name);
		renameEditText.setText(originalName);
		renameEditText.setSelectAllOnFocus(true);
		BasicDialog.Builder builder = new BasicDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setContentView(renameFile);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name is trimmed before it is compared and checked.
				String currentName = renameEditText.getText().toString().trim();

				// An unchanged name, or one that fails checkfolderNameRegular, does not reach
				// dismiss, so the user can correct it.
				if (currentName.equals(originalName)) {
					Toast.makeText(mContext, R.string.need_unique_name, Toast.LENGTH_SHORT).show();
				} else if (checkfolderNameRegular(currentName, false)) {
					// Adds the original extension back: "report.pdf" edited to "summary" is sent
					// as "summary.pdf".
					if (!entity.isDir) {
						String name = entity.name;
						int point = name.lastIndexOf(".");
						if (point > 0) {
							// 文件类型
							String fileType = name.substring(point);
							currentName += fileType;
						}
					}
					if (mStatusListener != null) {
						rename(false, entity, currentName);
					}
					dialog.dismiss();
				}
			}
		});

		Dialog dialog = builder.create();
		// Keeps the soft keyboard open as soon as the dialog appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.setOwnerActivity(mContext);
		dialog.show();
	}

	/**
	 * Used by asyncQuery, which calls it once, only when the server reports the operation
	 * finished.
	 */
	public interface FinishCallback {
		void onFinished();
	}
}
