/*
 * Turns file entries, local paths, edited files and JSON link descriptions into TaskInfo records
 * and hands them to the TransmissionManager singleton. It also removes queued tasks by id.
 * Download batches are built in an AsyncTask's background step and queued in onPostExecute on the
 * UI thread, while uploads and single tasks are built and queued at once. Most download entry
 * points first compare AppUtils.getNetStatus with 3 and show a toast instead of queuing. addTask
 * and addTasks also drop work without notice whenever the manager reports it is not connected.
 */
package com.zalsatec.transmission;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditFile;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.tools.DialogTools;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.tools.PermissionUtil;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.basemodel.TaskInfoCreator;
import com.zalsatec.baseutil.SentLogSahara;
import com.zalsatec.transfer.queue.TransmissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransportHelper {
	/**
	 * The Activity used for network checks, toasts, dialogs and CAD temp paths; the anonymous
	 * AsyncTasks reach it through the outer instance.
	 */
	public Activity mContext;

	public TransportHelper(Activity context) {
		mContext = context;
	}

	/**
	 * Builds one download task per entry, using the remote path as both id and remote_path, and
	 * queues the list straight on the manager, with no network or isConnected check. Directories
	 * get isFolderTask 1, and files keep the default.
	 */
	public void downloadFiles(final List<FileEntity> downloads) {
		AsyncTask<String, Void, List<TaskInfo>> task = new AsyncTask<String, Void, List<TaskInfo>>() {
			@Override
			protected List<TaskInfo> doInBackground(String... urls) {
				List<TaskInfo> newDownloads = new ArrayList<TaskInfo>();
				for (FileEntity downloadfile : downloads) {
					TaskInfo info = new TaskInfo();
					info.id = downloadfile.path;
					info.direction = TaskInfo.Direction.D.name();
					info.remote_path = downloadfile.path;
					info.rev = downloadfile.rev;
					info.length = downloadfile.bytes;
					info.state = 1;
					info.uid = ContextBase.userId;
					info.neid = downloadfile.neid;
					info.path_type = downloadfile.pathType;
					info.shareToPersonal = downloadfile.shareToPersonal;
					info.from = downloadfile.from;
					info.hash = downloadfile.hash;
					info.prefix_neid = downloadfile.prefix_neid;
					if (downloadfile.isDir) {
						info.isFolderTask = 1;
					}
					newDownloads.add(info);
				}
				return newDownloads;
			}

			@Override
			protected void onPostExecute(List<TaskInfo> newTasks) {
				TransmissionManager.getInstance().addTasks(newTasks);
			}
		};
		// The no-argument execute is enough because doInBackground never reads its urls varargs.
		task.execute();
	}

	/**
	 * isUrgentask sets isOnlineTask to 1 and isPastVersionPreview sets is_oldversion_download to 1
	 * on every built task. When the net status is 3, nothing is queued and only a toast is shown.
	 */
	public void downloadFiles(final List<FileEntity> downloads, final boolean isUrgentask, final boolean isPastVersionPreview) {
		SentLogSahara.sendLogforOnclickFileBrowser("offline");
		if (AppUtils.getNetStatus(mContext) != 3) {
			AsyncTask<String, Void, List<TaskInfo>> task = new AsyncTask<String, Void, List<TaskInfo>>() {
				@Override
				protected List<TaskInfo> doInBackground(String... urls) {
					List<TaskInfo> newDownloads = new ArrayList<TaskInfo>();
					for (FileEntity downloadfile : downloads) {
						TaskInfo info = new TaskInfo();
						info.id = downloadfile.path;
						info.direction = TaskInfo.Direction.D.name();
						info.remote_path = downloadfile.path;
						info.rev = downloadfile.rev;
						info.length = downloadfile.bytes;
						info.state = 1;
						info.uid = ContextBase.userId;
						info.neid = downloadfile.neid;
						info.path_type = downloadfile.pathType;
						info.shareToPersonal = downloadfile.shareToPersonal;
						info.from = downloadfile.from;
						info.hash = downloadfile.hash;
						info.prefix_neid = downloadfile.prefix_neid;
						if (downloadfile.isDir) {
							info.isFolderTask = 1;
						}
						if (isUrgentask) {
							info.isOnlineTask = 1;
						}

						if (isPastVersionPreview) {
							info.is_oldversion_download = 1;
						}

						info.version = downloadfile.version;

						// An entry that may not be downloaded but has a CAD extension is still
						// queued, as a preview-only task whose local_path is a StorageBase temp
						// location and which carries the entry's accessMode. All other entries
						// leave local_path unset.
						if (!downloadfile.canDownload() && FileTypeUtils.isCadExtension(downloadfile.path)) {
							String tmpPath = StorageBase.getCadTmpPath(mContext, downloadfile.path);
							info.local_path = tmpPath;
							info.accessMode = downloadfile.accessMode;
							info.isOnlyPreivewTask = true;
						}

						newDownloads.add(info);
					}
					return newDownloads;
				}

				@Override
				protected void onPostExecute(List<TaskInfo> newTasks) {
					// Checks each task's default local download path. The first path longer than
					// 255 characters shows an info dialog and returns, so none of the batch is
					// queued, including tasks already checked. For example, with three tasks where
					// the second path has 300 characters, none are queued.
					for (TaskInfo info : newTasks) {

						String file_remote_download_path = ParamsBase.getInstance().getDefaultDownloadFilePath(info);
						if (file_remote_download_path.length() > 255) {
							DialogTools.showDialog(mContext, true, R.string.ok
									, R.string.cancel, R.string.info
									, mContext.getString(R.string.text_length_than_255), R.color.bottom_button_text_nor, false, new DialogTools.DialogOkListener() {
										@Override
										public void onDialogCancelResult() {
										}

										@Override
										public void onDialogOkResult() {
										}
									});
							return;
						}
					}
					// Goes through addTasks, so the batch is also dropped when the manager is not
					// connected.
					addTasks(newTasks);
				}
			};
			task.execute();
		} else { 
			Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
		}
	}

	public void downloadFile(FileEntity fileInfo) {
		downloadFile(fileInfo, false);
	}

	/**
	 * A toast refuses entries that cannot be downloaded, unless they are CAD files, which go on as
	 * previews. Past versions go through the AsyncTask builder below, while current versions are
	 * converted by TaskInfoCreator on the calling thread.
	 */
	public void downloadFile(FileEntity fileInfo, boolean isPastVersion) {
		if (AppUtils.getNetStatus(this.mContext) != 3) {
			if (!fileInfo.canDownload() && !FileTypeUtils.isCadExtension(fileInfo.path)) {
				Toast.makeText(this.mContext, R.string.no_permission_download, Toast.LENGTH_LONG).show();
			} else {
				if (isPastVersion) {
					downloadPastVersionFiles(fileInfo);
				} else {
					addTask(TaskInfoCreator.fromFileEntry(fileInfo));
				}
			}
		} else {
			Toast.makeText(this.mContext, R.string.error_net, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Repeats the network and permission checks so it can also be called directly. It then builds
	 * a single task flagged is_oldversion_download that carries the entry's version.
	 */
	public void downloadPastVersionFiles(final FileEntity fileInfo) {
		if (AppUtils.getNetStatus(this.mContext) != 3) {
			if (!fileInfo.canDownload() && !FileTypeUtils.isCadExtension(fileInfo.path)) {
				Toast.makeText(this.mContext, R.string.no_permission_download, Toast.LENGTH_LONG).show();
			} else {
				AsyncTask<String, Void, List<TaskInfo>> task = new AsyncTask<String, Void, List<TaskInfo>>() {
					protected List<TaskInfo> doInBackground(String... urls) {
						List<TaskInfo> newDownloads = new ArrayList();
						TaskInfo info = new TaskInfo();
						info.id = fileInfo.path;
						info.direction = TaskInfo.Direction.D.name();
						info.remote_path = fileInfo.path;
						info.rev = fileInfo.rev;
						info.length = fileInfo.bytes;
						info.state = 1;
						info.uid = ContextBase.userId;
						info.neid = fileInfo.neid;
						info.path_type = fileInfo.pathType;
						info.shareToPersonal = fileInfo.shareToPersonal;
						info.from = fileInfo.from;
						info.hash = fileInfo.hash;
						info.prefix_neid = fileInfo.prefix_neid;
						if (fileInfo.isDir) {
							info.isFolderTask = 1;
						}

						info.is_oldversion_download = 1;
						info.version = fileInfo.version;

						if (!fileInfo.canDownload() && FileTypeUtils.isCadExtension(fileInfo.path)) {
							String tmpPath = StorageBase.getCadTmpPath(TransportHelper.this.mContext, fileInfo.path);
							info.local_path = tmpPath;
							info.accessMode = fileInfo.accessMode;
							info.isOnlyPreivewTask = true;
						}

						newDownloads.add(info);
						return newDownloads;
					}

					protected void onPostExecute(List<TaskInfo> newTasks) {
						addTasks(newTasks);
					}
				};
				// An empty String array behaves like the no-argument execute, since the varargs
				// are unused.
				task.execute(new String[0]);
			}
		} else {
			Toast.makeText(this.mContext, R.string.error_net, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Like the FileEntity overload, this does nothing while the manager is disconnected.
	 */
	public void cancelTask(TaskInfo info) {
		if (TransmissionManager.getInstance().isConnected()) {
			TransmissionManager.getInstance().removeTask(info);
		}
	}

	public void pauseTask(TaskInfo info) {
		if (TransmissionManager.getInstance().isConnected()) {
			TransmissionManager.getInstance().addTask(info);
		}
	}

	/**
	 * Wraps one task in a list so that the manager's batch addTasks can take it.
	 */
	public void addTask(TaskInfo info) {
		if (TransmissionManager.getInstance().isConnected()) {
			List<TaskInfo> infos = new ArrayList<>();
			infos.add(info);
			TransmissionManager.getInstance().addTasks(infos);
		}
	}

	public void addTasks(List<TaskInfo> infos) {
		if (TransmissionManager.getInstance().isConnected()) {
			TransmissionManager.getInstance().addTasks(infos);
		}
	}

	/**
	 * Removes using a TaskInfo that holds only an id, set to the entry path in the same way the
	 * download builders assign ids.
	 */
	public void cancelTask(FileEntity fileInfo) {
		TaskInfo info = new TaskInfo();
		info.id = fileInfo.path;
		if (TransmissionManager.getInstance().isConnected()) {
			TransmissionManager.getInstance().removeTask(info);
		}
	}

	/**
	 * Builds one upload task per local path, all aimed at the folder entry to. id and local_path
	 * are both the absolute path, so two paths that resolve to the same file give the same id.
	 * isOnlineTask is 2 here, against 1 for edit uploads. The list goes to upload(List), which
	 * queues without an isConnected check.
	 */
	public void upload(final FileEntity to, final List<String> files, final int isApprove) {
		List<TaskInfo> infoList = new ArrayList<TaskInfo>();
		for (String path : files) {
			File file = new File(path);
			TaskInfo info = new TaskInfo();
			info.id = file.getAbsolutePath();
			info.direction = TaskInfo.Direction.U.toString();
			info.local_path = file.getAbsolutePath();
			info.remote_path = to.path;
			info.state = 1;
			info.time = System.currentTimeMillis();
			info.uid = ContextBase.userId;
			info.path_type = to.pathType;
			info.from = to.from;
			info.prefix_neid = to.prefix_neid;
			info.neid = to.neid;
			info.isOnlineTask = 2;
			info.isApprove = isApprove;

			infoList.add(info);
		}
		upload(infoList);
	}

	public void upload(List<TaskInfo> tasks) {
		TransmissionManager.getInstance().addTasks(tasks);
	}

	public boolean canUploadFile(FileEntity fileInfo) {
		// The result depends only on PermissionUtil.canUpload for the entry's accessMode.
		boolean canUpload = PermissionUtil.canUpload(fileInfo.accessMode) ? true : false;
		ParamsBase.getInstance();

		if (!canUpload) {
			return false;
		}

		return true;
	}

	/**
	 * 上传文件到服务器端.
	 *
	 * @param newFile edit page file.
	 * @param path    nsid of the uploaded file.
	 */
	public void uploadEditFile(EditFile newFile, String path) {
		// The local file path joins the user's download position, the path type and the file path.
		// For example, position "/root", pathType "ent" and path "/a.doc" give "/root/ent/a.doc",
		// and the same string serves as id and local_path. remote_path is the parent folder URL.
		TaskInfo info = new TaskInfo();
		info.id = ParamsBase.getInstance().getDownloadPosition(ContextBase.userId) + "/"
				+ newFile.pathType + newFile.path;
		info.direction = TaskInfo.Direction.U.toString();
		info.local_path = ParamsBase.getInstance().getDownloadPosition(ContextBase.userId) + "/"
				+ newFile.pathType + newFile.path;
		info.remote_path = newFile.parent_url;
		info.state = 1;
		info.time = System.currentTimeMillis();
		info.uid = ContextBase.userId;
		info.path_type = newFile.pathType;
		info.from = newFile.from;
		info.prefix_neid = newFile.prefix_neid;
		info.hash = newFile.hash;
		// A new file maps to 1 and an existing one to 2, so 0 is never sent from here.
		info.isNewCreate = newFile.isNewCreate ? 1 : 2;
		info.isOnlineTask = 1;
		info.nsid = path;

		// Queued through addTask, so the edit upload is dropped while the manager is disconnected.
		addTask(info);
	}

	/**
	 * Adds a link download task built from the given JSON description.
	 */
	public void downloadFile(JSONObject info) {
		TaskInfo task = new TaskInfo();
		task.id = info.optString("path");
		task.direction = TaskInfo.Direction.D.name();
		task.mDownloadUrl = info.optString("download_url");		//下载时候用到
		task.rev = info.optString("");
		// Missing keys fall back to optLong's 0, optString's empty string and optBoolean's false,
		// so an absent is_dir gives a file task.
		task.length = info.optLong("bytes");
		task.state = 1;
		task.hash = info.optString("hash");
		task.uid = ContextBase.userId;
		// The fixed "Link" path type and isLinkUrlTask 1 mark this as a link download, whose
		// content comes from mDownloadUrl rather than a neid.
		task.path_type = "Link";
		task.remote_path = info.optString("path");
		task.isOnlineTask = 1;
		task.isLinkUrlTask = 1;
		task.isFolderTask = info.optBoolean("is_dir") ? 1 : 0;

		task.mDeliveryCode = info.optString("metadataDel");
		// The folder metadata URL is metadataUrl with the delivery code inserted by
		// StringUtils.insertIntoUrlPath. The same code is also kept in mDeliveryCode.
		task.mFolderMetaUrl = StringUtils.insertIntoUrlPath(info.optString("metadataUrl"), task.mDeliveryCode);

		addTask(task);
	}
}
