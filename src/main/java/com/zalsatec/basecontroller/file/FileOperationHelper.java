/*
 * Runs an activity's remote file operations: creating, copying, moving and deleting files,
 * favorites, downloads, approvals, property dialogs and notices. Each operation is a request task
 * submitted to RequestEngine, and its callback turns status codes into toasts, dialogs,
 * IFileOperationListener calls or calls on the small callback interfaces declared here. Most
 * network methods stop with only an error_net toast when AppUtils.getNetworkType returns 3. Copy,
 * move and delete may answer with a task_id, which asyncQuery polls every 2000 ms while updating
 * the bar dialog. A 412 answer becomes a confirmation dialog that resends the request with a flag
 * set.
 */
package com.zalsatec.basecontroller.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.BitFlags;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basemodel.impower.ImPowerParser;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.tasks.local.FileHashTask;
import com.zalsatec.professionnetwork.request2.AsyncQueryTask;
import com.zalsatec.professionnetwork.request2.CanDeleteTask;
import com.zalsatec.professionnetwork.request2.CancelLinkTask;
import com.zalsatec.professionnetwork.request2.CollectionFileTask;
import com.zalsatec.professionnetwork.request2.CollectionFilesTask;
import com.zalsatec.professionnetwork.request2.CopyFilesTask;
import com.zalsatec.professionnetwork.request2.CreateDirOperation;
import com.zalsatec.professionnetwork.request2.DeleteCollectionFileOperation;
import com.zalsatec.professionnetwork.request2.DeleteFilesOperation;
import com.zalsatec.professionnetwork.request2.DirInfoTask;
import com.zalsatec.professionnetwork.request2.DownloadRouterOperation;
import com.zalsatec.professionnetwork.request2.FileVersionTask;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.professionnetwork.request2.MetadataPageTask;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.professionnetwork.request2.MoveFilesOperation;
import com.zalsatec.professionnetwork.request2.PackRouterTask;
import com.zalsatec.professionnetwork.request2.PrivateCollectionFileTask;
import com.zalsatec.professionnetwork.request2.PrivateCollectionListTask;
import com.zalsatec.professionnetwork.request2.RestoreVersionTask;
import com.zalsatec.professionnetwork.task.approval.ApproveCreateDeleteTask;
import com.zalsatec.professionnetwork.task.approval.ApproveCreateDownloadTask;
import com.zalsatec.professionnetwork.task.approval.ApproveCreateUploadTask;
import com.zalsatec.professionnetwork.task.approval.ApproveGetTaskInfoTask;
import com.zalsatec.professionnetwork.task.approval.ApproveGetUsersTask;
import com.zalsatec.professionnetwork.task.approval.ApproveUpdateTaskCommitTask;
import com.zalsatec.professionnetwork.task.approval.IsApprovalTask;
import com.zalsatec.professionnetwork.task.approval.IsExistPolicyTask;
import com.zalsatec.professionnetwork.b.c.batchops.BatchCreateTask;
import com.zalsatec.professionnetwork.b.c.batchops.BatchDeleteTask;
import com.zalsatec.professionnetwork.b.c.batchops.ListByResourceTask;
import com.zalsatec.professionnetwork.b.c.batchops.UserTeamSearchTask;
import com.zalsatec.professionnetwork.request.task.comment.RedPointTask;
import com.zalsatec.professionnetwork.remote.favorite.DeletePrivateCollectionTask;
import com.zalsatec.professionnetwork.remote.favorite.FetchFavoriteGroupListTask;
import com.zalsatec.professionnetwork.remote.favorite.OnlineCollectionListTask;
import com.zalsatec.professionnetwork.request.task.notice.MessageUrlTask;
import com.zalsatec.professionnetwork.request.task.notice.NoticeListTask;
import com.zalsatec.professionnetwork.request.task.notice.UnreadCountTask;
import com.zalsatec.transfer.TransferTaskHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileOperationHelper {
    /**
     * Message codes read by two handlers. In mHandler they add one simulated tick or close the bar
     * dialog. In the Handler inside AsyncQueryAction they trigger a re-poll or close the bar
     * dialog.
     */
    private static final int STATE_UPDATE_PROGRESS = 0;
    private static final int STATE_UPDATE_PROGRESS_COMPLETE = 1;
    /**
     * Only ProgressThread and completeProgress use these two timings. Async-query polling uses its
     * own fixed 2000 ms delay instead.
     */
    private static final int SLEEP_TIME = 1000;
    private static final int SLEEP_TIME_COMPLETE = 500;
    /**
     * mHandler adds PROGRESS_SIZE on each tick. PROGRESS_MAX ends the ProgressThread loop and is
     * the full-bar value. The bar is reset to PROGRESS_MIX when the check starts and when the bar
     * dialog is dismissed.
     */
    private static final int PROGRESS_SIZE = 5;
    private static final int PROGRESS_MAX = 100;
    private static final int PROGRESS_MIX = 0;
    /**
     * Last percent taken from an async-query answer. It is forced to 80 whenever a child task
     * causes a re-poll, and it is read to build the step text.
     */
    int mAsyncProgress = 0;
    /**
     * These three views belong to the layout inflated for mLoadingProgress in initProgressView.
     * Both the simulated check and the async-query polling write to them.
     */
    ProgressBar mProgressBar;
    TextView mOperationTitle;
    TextView mTvProgress;
    /**
     * mListener is set only by the two-argument constructor. Create-folder, copy, move, delete and
     * offline-delete results are reported through it.
     */
    public Activity mContext;
    private ContextBase mInstance;
    IFileOperationListener mListener;
    private PreferenceStore mParams;
    private DynamicUrlConfig mDynamic;
    /**
     * mProgress is the cancelable wait dialog driven by showProgress and dismissProgress.
     * mLoadingProgress is the non-cancelable dialog that holds the bar and the step text.
     */
    private Dialog mProgress;
    private Dialog mLoadingProgress;
    /**
     * Volatile because mHandler increments it on the handler thread while ProgressThread reads it
     * in its loop condition, and completeProgress overwrites it to end that loop.
     */
    private volatile int mFileCheckProgress = 0;
    TransferTaskHelper mTransportHelper;
    /**
     * These literals equal the NameType strings that checkfolderNameRegular, showCreateDialog and
     * createFile compare against inline.
     */
    public final String CREATE_TYPE_FOLDER = "folder";
    public final String CREATE_TYPE_NOTE = "leboxnote";
    public final String CREATE_TYPE_TXT = "txt";
    /**
     * Set only by the two-argument constructor. getFileVersion and showFolerProperty open their
     * property dialogs through it.
     */
    private FilePropertyDialogHelper mFilePropertyHelper;

    /**
     * Receives the raw router response, and only when its state field is nonzero.
     */
    public interface DownloadRouterCallback {
        void onDownloadRouted(JSONObject json);
    }

    /**
     * Builds the transfer helper and both progress dialogs. During field initialisation, mHandler
     * is created with the no-argument Handler constructor, which binds to the current thread's
     * Looper. Construction therefore belongs on a thread that has a Looper, normally the UI
     * thread.
     */
    public FileOperationHelper(Activity context, IFileOperationListener listener) {
        mContext = context;
        mListener = listener;
        mFilePropertyHelper = new FilePropertyDialogHelper(mContext);
        mInstance = ContextBase.getInstance();
        mParams = PreferenceStore.getInstance();
        mDynamic = DynamicUrlConfig.getInstance();
        mTransportHelper = new TransferTaskHelper(mContext);
        initProgressView();
    }

    /**
     * Leaves mListener and mFilePropertyHelper null. Instances built this way suit only operations
     * that neither notify the listener nor open a property dialog.
     */
    public FileOperationHelper(Activity context) {
        mContext = context;
        mInstance = ContextBase.getInstance();
        mParams = PreferenceStore.getInstance();
        mDynamic = DynamicUrlConfig.getInstance();
        mTransportHelper = new TransferTaskHelper(mContext);
        initProgressView();
    }

    /**
     * Starts the simulated check bar, asks the server for a download route, and passes the JSON to
     * callback only when state is nonzero. A state of 0 gives a request_faile toast instead.
     * completeProgress runs in both cases, so the bar fills and its dialog closes 500 ms later.
     */
    public void getDownLoadRouter(final FileEntity entity, final DownloadRouterCallback callback) {
        startProgress();
        RequestEngine.submit(new DownloadRouterOperation(entity, new DownloadRouterOperation.DownloadRouterCallback() {
            @Override
            public void onResult(int code, JSONObject result) {
                // optInt returns 0 when state is absent, so an answer without the field counts as
                // a failure.
                int state = result.optInt("state");
                if (state != 0) {
                    callback.onDownloadRouted(result);
                } else {
                    ContextBase.getInstance().showToastShort(R.string.request_faile);
                }
                completeProgress();
            }
        }));
    }

    /**
     * Receives the packing response under the same rule as DownloadRouterCallback: only when state
     * is nonzero.
     */
    public interface PackerRouterCallback {
        void onPackerRouted(JSONObject json);
    }

    /**
     * Same flow as getDownLoadRouter for a packing request. method and file_list go to
     * PackRouterTask unchanged, and the bar is completed whatever state comes back.
     */
    public void getPackerRouter(String method, String file_list, final PackerRouterCallback callback) {
        startProgress();
        RequestEngine.submit(new PackRouterTask(method, file_list, new PackRouterTask.PackRouterCallback() {

            @Override
            public void onResult(int code, JSONObject result) {
                int state = result.optInt("state");
                if (state != 0) {
                    callback.onPackerRouted(result);
                } else {
                    ContextBase.getInstance().showToastShort(R.string.request_faile);
                }
                completeProgress();
            }
        }));
    }

    /**
     * Validates a new name and shows the first problem found in an error dialog, then returns
     * false. The checks run in this order: empty name, "." or "..", a forbidden character, and a
     * full path longer than 255. The empty-name message depends on NameType: folders get
     * edit_dir_null and everything else gets edit_file_null. Example: path "/" with name "a" of
     * type "txt" builds "/a.txt", which is 6 characters and passes.
     */
    public boolean checkfolderNameRegular(String path, String folderName, String NameType) {
        if (StringUtils.isEmpty(folderName)) {
            if ("folder".equals(NameType))
                AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_dir_null));
            else
                AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_null));
            return false;
        }
        if (folderName.equals(".") || folderName.equals("..")) {
            AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_dir_is_point));
            return false;
        }
        // 不能输入全角或半角的 < > ? " / : \ * |
        String defStr = "\uff1c\uff1e\uff1f\uff02\uff0f\uff1a\uff3c\uff0a\uff5c/\\:*?\"<>|";
        // Each character is looked up in defStr, so one forbidden character anywhere in the name
        // rejects the whole name.
        char[] chars = folderName.toCharArray();
        for (char aChar : chars) {
            if (defStr.contains("" + aChar)) {
                AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_dir_error));
                return false;
            }
        }
        // The root "/" is blanked so that the join below yields "/name" rather than "//name".
        if ("/".equals(path)) path = "";
        // An unrecognised NameType leaves textStr empty, so the length check can never reject it.
        String textStr = "";
        if ("folder".equals(NameType)) {
            textStr = path + "/" + folderName;
        } else if ("leboxnote".equals(NameType)) {
            textStr = path + "/" + folderName + "." + "leboxnote";
        } else if ("txt".equals(NameType)) {
            textStr = path + "/" + folderName + "." + "txt";
        }
        // The limit counts the whole remote path including the extension. A 250-character name of
        // type "txt" under the root gives 1 + 250 + 4 = 255 characters and still passes; one more
        // character fails.
        if (textStr.length() > 255) {
            AppUtils.showErrorDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.transport_error_path_toolong));
            return false;
        }
        return true;
    }

    public boolean canUploadFile(FileEntity entity) {
        return mTransportHelper.canAccess(entity);
    }

    public void downloadFile(JSONObject extra) {
        mTransportHelper.addLinkTask(extra);
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through PermissionChecker and queues the edited file only
     * from onGranted, so nothing is queued unless that callback fires. mContext is cast to
     * BaseActivity, so the activity must be one.
     */
    public void uploadEditFile(EditData item, String path) {
        final EditData editData = item;
        final String parentPath = path;
        PermissionChecker.getInstance().requestPermission(
                (BaseActivity) mContext, R.string.permission_prompt_message_storage,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                new PermissionChecker.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        mTransportHelper.addPendingTransfer(editData, parentPath);
                    }
                });
    }

    /**
     * Passes the remote entity, the list of local paths and state straight to the transfer helper.
     */
    public void upload(FileEntity entity, List<String> path, int state) {
        mTransportHelper.uploadFiles(entity, path, state);
    }

    // 添加文件传输任务
    public void addTask(TaskInfo task) {
        mTransportHelper.enqueueTask(task);
    }

    public void addTasks(List<TaskInfo> tasks) {
        mTransportHelper.enqueueTasks(tasks);
    }

    // 暂停任务
    public void pauseTask(TaskInfo task) {
        mTransportHelper.removeTask(task);
    }

    public void cancelTask(TaskInfo task) {
        mTransportHelper.addTask(task);
    }

    public void cancelTask(FileEntity entity) {
        mTransportHelper.addFileTask(entity);
    }

    // 显示创建目录对话框
    public void showCreateDialog(final FileEntity entity, final String NameType) {
        final View parent = View.inflate(mContext, R.layout.disk_create_folder_dialog, null);
        final EditText nameInput = (EditText) parent.findViewById(R.id.folder_name);
        // titleId stays 0 for an unrecognised NameType.
        int titleId = 0;
        if ("folder".equals(NameType)) {
            titleId = R.string.create_new_folder;
        } else if ("leboxnote".equals(NameType)) {
            titleId = R.string.create_new_note;
        } else if ("txt".equals(NameType)) {
            titleId = R.string.create_new_txt;
        }
        final CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setTitle(titleId);
        builder.setContentView(parent);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String folderName = nameInput.getText().toString().trim();
                if (!checkfolderNameRegular(entity.path, folderName, NameType)) {
                    // For an invalid name, no creation starts and setAutoDismiss(false) is applied
                    // to the builder. The error dialog from the check has already appeared by this
                    // point.
                    builder.setAutoDismiss(false);
                } else {
                    // createDir is called with isShow true, so it shows the wait dialog and
                    // reports errors. On a "target name exists" answer it reopens this dialog.
                    if ("folder".equals(NameType))
                        createDir(entity, folderName, true);
                    else if ("leboxnote".equals(NameType)) {
                        checkOnlineFileIsExist(entity, folderName, "leboxnote");
                    } else if ("txt".equals(NameType)) {
                        checkOnlineFileIsExist(entity, folderName, "txt");
                    }
                }
            }
        });

        final CommonDialog dialog = builder.create();
        // Keeps the soft keyboard up so the name field can be typed into as soon as the dialog
        // opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * 联网检查是否存在指定类型文件
     */
    private void checkOnlineFileIsExist(final FileEntity parentFile, final String folderName, final String fileType) {
        // Builds the would-be remote path. Parent "/docs" with name "memo" of type "txt" gives
        // "/docs/memo.txt". Parent "/" gives "/memo.txt".
        final FileEntity entity = new FileEntity();
        entity.path = (parentFile.path.equals("/") ? "" : parentFile.path) + "/" + folderName + "." + fileType;// 文件在box上的路径
        entity.pathType = parentFile.pathType;
        entity.from = parentFile.from;
        entity.prefix_neid = parentFile.prefix_neid;
        // Asks for the metadata list at the target path. Status 200 means the name is taken, and
        // the name dialog reopens with file_exists. Status 404 means the name is free, and
        // creation continues locally. Any other status reopens the dialog with
        // create_new_file_fail.
        RequestEngine.submit(new MetadataListTask(entity, 0, 10, 0, "", "", false, new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int status, List<FileEntity> childs) {
                if (status == 200) { //如果该文件存在
                    showCreateDialog(parentFile, fileType);
                    Toast.makeText(mContext, R.string.file_exists, Toast.LENGTH_SHORT).show();
                } else if (status == 404) {
                    checkNativeFileIsExist(parentFile, folderName, fileType);
                } else {
                    showCreateDialog(parentFile, fileType);
                    Toast.makeText(mContext, R.string.create_new_file_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * 检查本地是否存在指定文件，存在则删除后重新创建
     */
    private void checkNativeFileIsExist(FileEntity parentFile, String folderName, String fileType) {
        // The local mirror path is the download position, then "/", then pathType, then the remote
        // path. Any leftover local file there is deleted before createFile runs.
        String filePath = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/" + parentFile.pathType
                + (parentFile.path.equals("/") ? "" : parentFile.path) + "/" + folderName + "." + fileType;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        createFile(parentFile, folderName, fileType);
    }

    /**
     * 创建指定类型的文件
     */
    private void createFile(FileEntity parentFile, String folderName, String fileType) {
        // Only the two recognised types create anything; any other fileType falls through without
        // action or message.
        if ("leboxnote".equals(fileType)) {
            createNote(parentFile, folderName);
        } else if ("txt".equals(fileType)) {
            createTxt(parentFile, folderName);
        }
    }

    /**
     * 创建文本文件
     */
    private void createTxt(FileEntity parentFile, String folderName) {
        //1.创建文件夹
        File parentDir = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), parentFile.pathType + parentFile.path);
        // mkdirs creates every missing level of pathType plus the parent path under the download
        // position. Its result isn't checked; if it fails, createNewFile below fails too.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        //2.创建文本文件
        File txtFile = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), parentFile.pathType + parentFile.path + "/" + folderName + ".txt");
        // The old file is removed first because createNewFile returns false for an existing file,
        // which would make the method stop without opening the editor.
        if (txtFile.exists()) {
            txtFile.delete();
        }
        boolean isCreated = false;
        // An IOException ends the method without opening the editor. Only a message containing
        // "File name too long" produces a toast.
        try {
            isCreated = txtFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage().contains("File name too long")) {
                ContextBase.getInstance().showToast(R.string.file_path_too_long, Toast.LENGTH_SHORT);
            }
            return;
        }
        // createNewFile returning false also ends the method without any message.
        if (!isCreated) {
            return;
        }
        //3.打开文本编辑界面
        FileEntity file = new FileEntity();
        // The entity handed to the editor repeats the remote path that checkOnlineFileIsExist
        // built. It inherits pathType, from and prefix_neid from the parent, and its parent field
        // holds the parent's raw path, including a bare "/".
        file.path = (parentFile.path.equals("/") ? "" : parentFile.path) + "/" + folderName + ".txt";
        file.pathType = parentFile.pathType;
        file.accessMode = 65535;
        file.parent = parentFile.path;
        file.from = parentFile.from;
        file.prefix_neid = parentFile.prefix_neid;
        // openFile_FileEntity carries the new file and openFile_parentFile carries its folder. The
        // boolean flag marks the file as newly created for the editor.
        Bundle bundle = new Bundle();
        bundle.putSerializable("openFile_FileEntity", file);
        bundle.putSerializable("openFile_parentFile", parentFile);
        bundle.putBoolean("is_new_lenovo_box_txt", true);
        // Type 2 opens the text editor; createNote uses 1 for the note editor.
        ActivityLauncher.openPreviewOrCreate(mContext, bundle, 2);
    }

    /**
     * Runs the same three steps as createTxt with the note extension and launch type 1. Before
     * those steps it copies six asset files through CommonUtils.copyAsset, and none of those
     * results is checked.
     */
    private void createNote(FileEntity parentFile, String folderName) {
        CommonUtils.copyAsset(mContext, "normalize.css");
        CommonUtils.copyAsset(mContext, "style.css");
        CommonUtils.copyAsset(mContext, "rich_editor.js");
        CommonUtils.copyAsset(mContext, "loading.gif");
        CommonUtils.copyAsset(mContext, "loading_image_failed.png");
        CommonUtils.copyAsset(mContext, "editor.html");
        //1.创建本地目录
        File parentDir = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), parentFile.pathType + parentFile.path);
        // The parent directory must exist before createNewFile below, because that call doesn't
        // create missing parent directories.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        //2.创建一个leboxnote文件
        File noteFile = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), parentFile.pathType + parentFile.path + "/" + folderName + ".leboxnote");
        // Removing any existing note is what lets createNewFile return true and the editor open.
        if (noteFile.exists()) {
            noteFile.delete();
        }
        boolean isCreated = false;
        try {
            isCreated = noteFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage().contains("File name too long")) {
                ContextBase.getInstance().showToast(R.string.file_path_too_long, Toast.LENGTH_SHORT);
            }
            return;
        }
        if (!isCreated) {
            return;
        }
        //3.打开Note编辑界面
        FileEntity file = new FileEntity();
        // Same remote path rule as checkOnlineFileIsExist: a parent of "/" is blanked before the
        // "/" join.
        file.path = (parentFile.path.equals("/") ? "" : parentFile.path) + "/" + folderName + ".leboxnote";
        file.pathType = parentFile.pathType;
        file.accessMode = 65535;
        file.parent = parentFile.path;
        file.from = parentFile.from;
        file.prefix_neid = parentFile.prefix_neid;
        Bundle bundle = new Bundle();
        bundle.putSerializable("openFile_FileEntity", file);
        bundle.putSerializable("openFile_parentFile", parentFile);
        bundle.putBoolean("is_new_lenovo_box_note", true);
        ActivityLauncher.openPreviewOrCreate(mContext, bundle, 1);
    }

    // 创建目录操作
    public void createDir(final FileEntity entity, final String folderName, final boolean isShow) {
        // Creates folderName inside entity. isShow controls both the wait dialog and whether
        // failures are reported, so a call with isShow false gives no feedback at all on error.
        CreateDirOperation operation = new CreateDirOperation(entity, folderName, new CreateDirOperation.CreateDirCallback() {

            @Override
            public void onResult(int status, JSONObject json) {
                if (isShow) {
                    dismissProgress();
                }
                if (status == 200) {
                    // On success the returned JSON is parsed into a FileEntity for the listener,
                    // so mListener must have been set by the two-argument constructor.
                    FileEntity fileEntity = FileEntity.fromJson(json);
                    mListener.onCreateFolderSucceeded(fileEntity);
                } else if (json != null && isShow) {
                    String code = json.optString("code");
                    String msg = json.optString("message");
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    // Only this error code reopens the folder dialog so the user can pick another
                    // name. Other errors just toast the server message.
                    if (code.equals("target name exists")) {
                        showCreateDialog(entity, "folder");
                    }
                }
            }

        });

        if (isShow)
            showProgress();
        RequestEngine.submit(operation);
    }

    // 拷贝文件
    public void copyFiles(List<FileEntity> entities, FileEntity targetFile) {
        // Default copy: shows the wait dialog and toasts, and isn't marked as outside.
        copyFiles(entities, targetFile, false, false);
    }

    // 拷贝文件
    public void copyFiles(List<FileEntity> entities, FileEntity targetFile, final boolean notProgress, boolean isOutside) {
        // Copies entities into targetFile. A 200 answer with a task_id means the copy continues on
        // the server, so onCopyFilesSucceeded waits for asyncQuery("copy") to finish. Without a
        // task_id, success is reported at once. notProgress hides both the wait dialog and the
        // immediate success toast.
        CopyFilesTask operation = new CopyFilesTask(entities, targetFile, isOutside, new CopyFilesTask.CopyFilesListener() {
            @Override
            public void onResult(int responseCode, JSONObject json, final String msg) {
                if (!notProgress) {
                    dismissProgress();
                }

                if (responseCode == 200) {
                    // The presence of task_id is the only test for server-side continuation here;
                    // its value is passed to asyncQuery unchanged.
                    if (json.has("task_id")) {
                        String taskId = json.optString("task_id");
                        asyncQuery("copy", taskId, new AsyncQueryCallback() {

                            @Override
                            public void onQueryDone() {
                                mListener.onCopyFilesSucceeded();
                            }

                        });

                    } else {
                        if (!notProgress) {
                            Toast.makeText(mContext, R.string.copy_success, Toast.LENGTH_SHORT).show();
                        }
                        mListener.onCopyFilesSucceeded();
                    }
                } else if (!TextUtils.isEmpty(msg)) { //拷贝失败
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

                // onCopyFilesFinished fires right after every response. In the asynchronous case
                // it comes before onCopyFilesSucceeded, and it also fires after a failure.
                mListener.onCopyFilesFinished();
            }
        });

        if (!notProgress) {
            showProgress();
        }
        RequestEngine.submit(operation);
    }

    // 传输文件
    public void transExchangeFiles(List<FileEntity> entities, FileEntity targetFile, final boolean notProgress, boolean isOutside) {
        // Same request and flow as copyFiles, polled under the action "trans". Unlike copyFiles,
        // the trans_success toast appears even when notProgress is true.
        CopyFilesTask operation = new CopyFilesTask(entities, targetFile, isOutside, new CopyFilesTask.CopyFilesListener() {
            @Override
            public void onResult(int responseCode, JSONObject json, final String msg) {
                if (!notProgress) {
                    dismissProgress();
                }

                if (responseCode == 200) {
                    if (json.has("task_id")) { //异步传输
                        String taskId = json.optString("task_id");
                        asyncQuery("trans", taskId, new AsyncQueryCallback() {

                            @Override
                            public void onQueryDone() {
                                mListener.onCopyFilesSucceeded();
                            }

                        });

                    } else {
                        Toast.makeText(mContext, R.string.trans_success, Toast.LENGTH_SHORT).show();
                        mListener.onCopyFilesSucceeded();
                    }
                } else if (!TextUtils.isEmpty(msg)) { //传输失败
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

                mListener.onCopyFilesFinished();
            }
        });

        if (!notProgress) {
            showProgress();
        }
        RequestEngine.submit(operation);
    }

    /**
     * Confirmation step after a 412 move. OK reruns moveFiles with isCheck true, so a second 412
     * closes the wait dialog without prompting again. isOutSide is false on the retry.
     */
    private void showMoveSureDialog(final List<FileEntity> entities,
                                    final FileEntity targetFile, final boolean isTrans, final String str) {
        DialogUtils.showDialogWithMessage(mContext, true, R.string.ok, R.string.cancel, R.string.info, str,
                R.color.dialog_blue_pressed, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        moveFiles(entities, targetFile, isTrans, true, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Continue dialog that reruns moveFiles through the three-argument overload, which sends
     * isCheck false and isOutSide false.
     */
    final void showMoveContinue(final List<FileEntity> entities,
                                final FileEntity targetFile, final String str) {
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setTitle(R.string.info);
        builder.setMessage(str);
        builder.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                moveFiles(entities, targetFile, true);
            }

        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }

        });
        builder.create().show();
    }

    // 批量移动操作
    public void moveFiles(final List<FileEntity> entities,
                          final FileEntity targetFile, boolean isTrans) {
        // Defaults to isCheck false and isOutSide false, so a 412 answer leads to a confirmation
        // prompt.
        moveFiles(entities, targetFile, isTrans, false, false);
    }

    public void moveFiles(final List<FileEntity> entities,
                          final FileEntity targetFile, final boolean isMove, final boolean isCheck, boolean isOutSide) {
        // MoveResultCallback keeps the list, target and flags so that a confirmed retry resends
        // the same request. The wait dialog is shown before the submit, and the callback closes it
        // first.
        final MoveFilesOperation operation = new MoveFilesOperation(entities, targetFile, isMove, isCheck, isOutSide, new MoveResultCallback(entities, targetFile, isMove, isCheck));
        showProgress();
        RequestEngine.submit(operation);
    }

    /**
     * Handles a move response. A 200 answer reports success at once, or after asyncQuery("move")
     * when a task_id is present. A 412 answer without isCheck asks for confirmation. Any other
     * code only closes the wait dialog, with no message.
     */
    class MoveResultCallback implements MoveFilesOperation.MoveFilesCallback {

        private final List<FileEntity> entities;
        private final boolean isCheck;
        private final boolean isMove;
        private final FileEntity targetFile;

        MoveResultCallback(List<FileEntity> entities, FileEntity targetFile, boolean isMove, boolean isCheck) {
            this.entities = entities;
            this.targetFile = targetFile;
            this.isMove = isMove;
            this.isCheck = isCheck;
        }

        @Override
        public void onResult(int responseCode, JSONObject json, String message) {
            final List<FileEntity> movedEntities = entities;
            dismissProgress();
            if (responseCode == 200) {
                if (json.has("task_id")) {
                    String taskId = json.optString("task_id");
                    asyncQuery("move", taskId, new AsyncQueryCallback() {

                        @Override
                        public void onQueryDone() {
                            // In the asynchronous case, the success toast and both listener calls
                            // wait until polling reports the task done.
                            Toast.makeText(mContext, R.string.trans_success, Toast.LENGTH_SHORT).show();
                            mListener.onMoveFilesSucceeded(movedEntities);
                            mListener.onCopyFilesFinished();
                        }

                    });

                } else {
                    Toast.makeText(mContext, R.string.trans_success, Toast.LENGTH_SHORT).show();
                    mListener.onMoveFilesSucceeded(movedEntities);
                    mListener.onCopyFilesFinished();
                }
            } else if (responseCode == 412 && !isCheck) {
                // 需要用户确认后再继续
                String str = json.optString("message");
                // isMove chooses the dialog. A move is confirmed through moveFiles, while a copy
                // is confirmed through copyFiles with isOutside true.
                if (isMove) {
                    showMoveSureDialog(entities, targetFile, isMove, str);
                } else {
                    showCopySureDialog(entities, targetFile, str);
                }
            }
        }
    }

    /**
     * OK resends the copy with the wait dialog shown and isOutside true. Cancel does nothing.
     */
    private void showCopySureDialog(final List<FileEntity> entities,
                                    final FileEntity targetFile, final String str) {
        DialogUtils.showDialogWithMessage(mContext, true, R.string.ok, R.string.cancel, R.string.info, str,
                R.color.dialog_blue_pressed, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        copyFiles(entities, targetFile, false, true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Favorites are converted to FileEntity objects and go through the same confirmation and
     * delete path as files, with no canDelete check.
     */
    public void deleteFavorites(List<Favorite> list) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            ArrayList<FileEntity> entities = new ArrayList<FileEntity>();
            for (Favorite favorite : list)
                entities.add(FileEntityHelper.fromFavorite(favorite));

            showDeleteDialog(entities, false);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    // 删除文件
    public void deleteFile(FileEntity entity) {
        // A single entity must pass canDelete before the confirmation dialog appears. Otherwise
        // only a no_permission_delete toast is shown.
        if (AppUtils.getNetworkType(mContext) != 3) {
            if (entity.canDelete()) {
                ArrayList<FileEntity> entities = new ArrayList<FileEntity>();
                entities.add(entity);
                showDeleteDialog(entities, false);
            } else {
                Toast.makeText(mContext, R.string.no_permission_delete, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    // 批量删除操作
    public void deleteFiles(List<FileEntity> files, boolean isShow) {
        // isShow true skips the confirmation dialog and goes straight to the security check with
        // isShow true. isShow false shows the dialog first.
        if (AppUtils.getNetworkType(mContext) != 3) {
            if (isShow)
                getSecurityState(files, true);
            else
                showDeleteDialog(files, false);
        } else
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the first entity's pathType picks the message, so a list whose first item is
     * "share_out" gets the shared-out warning for every item. Otherwise the entity count fills the
     * format string. An empty list throws at get(0).
     */
    private void showDeleteDialog(final List<FileEntity> entities, final boolean isContinue) {
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);

        FileEntity entity = entities.get(0);
        builder.setTitle(mContext.getString(R.string.info));
        if (entity.pathType.equals("share_out")) {
            builder.setMessage(R.string.delete_may_effect_others);
        } else {
            builder.setMessage(String.format(mContext.getString(R.string.file_delete_or_not), entities.size()));
        }

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // OK starts the security check. isContinue is passed on as the isShow flag of the
                // later delete request.
                getSecurityState(entities, isContinue);
            }

        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }

        });

        builder.create().show();
    }

    /**
     * 删除本地文件
     */
    public static void deleteLocalFile(File file) {
        // Deletes depth-first: plain files go at once, and a directory goes only after its
        // children, because File.delete removes only empty directories. No delete result is
        // checked.
        if (file.exists())
            if (file.isFile())
                file.delete();
            else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File tempFile : files)
                    deleteLocalFile(tempFile);
                file.delete();
            }
    }

    /**
     * 异步删除本地文件
     */
    public static void asyncDeleteLocalFile(final File file) {
        // Runs deleteLocalFile on a new thread and returns at once, with no completion signal to
        // the caller.
        new Thread(new Runnable() {

            @Override
            public void run() {
                deleteLocalFile(file);
            }
        }).start();
    }

    /**
     * 使用本地应用打开文件
     */
    public static void openFileOnLocal(Context context, File file) {
        // A null file returns without any message. Otherwise the file opens only when
        // FileTypeUtils finds an app for its path, with the MIME type taken from the path.
        if (file == null) {
            return;
        }
        if (FileTypeUtils.hasApp(context, file.getPath())) {
            FileTypeUtils.open(context, file, FileTypeUtils.getMimeTypeFromUrl(file.getPath()));
        } else {
            ContextBase.getInstance().showToast(R.string.not_found_preview_application, Toast.LENGTH_SHORT);
        }
    }

    /**
     * When getSecurityOpen returns 0, the delete request is sent directly with isUpdate false. Any
     * other value runs CanDeleteTask first.
     */
    private void getSecurityState(List<FileEntity> files, boolean isShow) {
        if (PreferenceStore.getInstance().getSecurityOpen(ContextBase.userId) == 0)
            deleteFile(false, files, isShow);
        else
            isCanDelete(files, isShow);
    }

    private void isCanDelete(List<FileEntity> files, final boolean isShow) {
        final List<FileEntity> entities = files;
        // The nsid of the first entity is used for the whole list. A 200 answer continues only
        // when success is true; success false stops without any message. Other statuses toast the
        // server message.
        RequestEngine.submit(new CanDeleteTask(files, entities.get(0).nsid, new CanDeleteTask.CanDeleteCallback() {

            @Override
            public void onResult(int status, JSONObject json) {
                if (status == 200) {
                    boolean success = json.optBoolean("success");
                    if (success) {

                        deleteFile(false, entities, isShow);
                    }
                } else {
                    ContextBase.getInstance().showToast(json.optString("message"), Toast.LENGTH_SHORT);
                }
            }
        }));
    }

    /**
     * isUpdate is false on the first attempt and true on the retry after the 412 continue dialog.
     * isShow is passed through to DeleteFilesOperation unchanged.
     */
    private void deleteFile(final boolean isUpdate,
                            final List<FileEntity> files, boolean isShow) {

        DeleteFilesOperation operation = new DeleteFilesOperation(files, isUpdate, isShow, new DeleteFilesOperation.DeleteFilesCallback() {
            @Override
            public void onResult(int status, JSONObject jsonObject, final List<FileEntity> entitiesDel) {
                dismissProgress();
                if (status == 200) {
                    // getDeleteAsync decides whether a 200 answer means the delete is still
                    // running on the server. If it is, the listener call and local cleanup wait
                    // for asyncQuery("delete"), and no delete_success toast appears.
                    if (getDeleteAsync(jsonObject)) {
                        String strTaskId = jsonObject.optString("task_id");
                        asyncQuery("delete", strTaskId, new AsyncQueryCallback() {
                            @Override
                            public void onQueryDone() {
                                // 执行删除操作内容
                                if (mListener != null) {
                                    mListener.onFileDeleted(files);
                                }
                                // 清理本地记录、离线文件与收藏
                                for (FileEntity entity : files) {
                                    // Cleanup for each deleted entity: its own record is deleted,
                                    // then any EditData matching path, pathType and neid, then any
                                    // Favorite. For note-extension files, the local copy at the
                                    // download position + "/" + pathType + path is also removed.
                                    entity.delete();

                                    EditData editData = EditData.findByPathTypeAndNeid(entity.path, entity.pathType, entity.neid);
                                    if (editData != null && editData.exists()) {
                                        editData.deleteByNeid();
                                    }

                                    Favorite favorite = Favorite.select(entity.path, entity.pathType, entity.neid);
                                    if (favorite != null) {
                                        favorite.delete();
                                    }
                                    // Only the note extension gets its local file removed here;
                                    // local copies of other file types stay on disk.
                                    if ("leboxnote".equals(FileTypeUtils.getFileExtension(entity.path))) {
                                        String filePath = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/" + entity.pathType + entity.path;
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Synchronous path: the toast, the listener call and the same per-entity
                        // cleanup happen immediately, in that order.
                        mInstance.showToast(R.string.delete_success, Toast.LENGTH_SHORT);
                        // 执行删除操作内容
                        if (mListener != null) {
                            mListener.onFileDeleted(files);
                        }
                        // 清理本地记录、离线文件与收藏
                        for (FileEntity entity : files) {
                            entity.delete();

                            EditData editData = EditData.findByPathTypeAndNeid(entity.path, entity.pathType, entity.neid);
                            if (editData != null && editData.exists()) {
                                editData.deleteByNeid();
                            }

                            Favorite favorite = Favorite.select(entity.path, entity.pathType, entity.neid);
                            if (favorite != null) {
                                favorite.delete();
                            }
                            if ("leboxnote".equals(FileTypeUtils.getFileExtension(entity.path))) {
                                String filePath = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/" + entity.pathType + entity.path;
                                File file = new File(filePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                } else if (status == 412) {
                    // A 412 answer asks whether to continue. Continue reruns the request with
                    // isUpdate true and isShow false.
                    String message = jsonObject.optString("message");
                    showContinueDialog(files, message);
                } else {
                    // Other failures show an error dialog, and only when the server sent a
                    // message.
                    String message = jsonObject.optString("message");
                    if (!TextUtils.isEmpty(message))
                        AppUtils.showErrorDialog(mContext, mContext.getString(R.string.error), message);
                }
            }

            // This method lives inside the anonymous callback, so the retry calls the outer
            // private deleteFile with the original list.
            private void showContinueDialog(final List<FileEntity> entities, final String message) {
                CommonDialog.Builder builder = new CommonDialog.Builder(mContext);

                builder.setTitle(R.string.info);
                builder.setMessage(message);

                // 添加继续按钮
                builder.setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteFile(true, entities, false);
                    }

                });

                // 添加取消按钮
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }

                });

                builder.create().show();
            }
        });
        // The wait dialog is shown before the submit, and every branch of the callback closes it
        // first.
        showProgress();
        RequestEngine.submit(operation);
    }

    private void initProgressView() {
        // Creates the cancelable wait dialog through runOnUiThread. The dialog is built at once
        // when this already runs on the UI thread, and posted otherwise. In the posted case
        // mProgress can still be null for a while, which is why showProgress and dismissProgress
        // check it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress = new Dialog(mContext, R.style.noback_dialog);
                mProgress.setContentView(R.layout.loading_dialog_content_view);
                mProgress.setOwnerActivity(mContext);
                mProgress.setCancelable(true);
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                });
            }
        });

        // The bar dialog is built directly on the calling thread. Because it isn't cancelable,
        // only dismissLoadingProgress closes it.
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

    /**
     * Posts to the UI thread, so it can be called from network callbacks. A dialog that is already
     * showing is left alone, so repeated calls don't stack.
     */
    public void showProgress() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null && !mProgress.isShowing()) {
                    mProgress.show();
                }
            }
        });
    }

    /**
     * Posted the same way as showProgress. An exception from dismiss is logged rather than thrown.
     */
    public void dismissProgress() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mProgress && mProgress.isShowing()) {
                    try {
                        mProgress.dismiss();
                    } catch (Exception e) {
                        Logger.warnWithThrowable("LenovoBox", e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * On 200, toasts success and passes the same list back to callback. On failure, toasts the
     * server message, or a generic failure text when the message is empty.
     */
    public void cancelLinkItems(List<FileEntity> entities, final CancelLinkCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            final List<FileEntity> entityList = entities;
            RequestEngine.submit(new CancelLinkTask(entities, new CancelLinkTask.ResultListener() {
                @Override
                public void onResult(int status, JSONObject jsonObject) {
                    if (status == 200) {
                        Toast.makeText(mContext, R.string.toast_cancel_link_succeed, Toast.LENGTH_SHORT).show();
                        callback.onLinkCancelled(entityList);
                    } else {
                        String msg = jsonObject.optString("message");
                        if (!StringUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.toast_cancel_link_faild, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Two-step private favorite: first the file's metadata is fetched, then it is sent to
     * PrivateCollectionFileTask. A 404 shows the server message or info_file_isnotexisted. Other
     * failures show server_error.
     */
    public void privateCollectFile(FileEntity fileEntity, final CollectCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            final FileEntity tempEntity = fileEntity;
            RequestEngine.submit(new MetadataTask(fileEntity, new MetadataTask.MetadataCallback() {
                @Override
                public void onResult(int state, JSONObject json) {
                    if (state == 200) {// 请求成功后调用收藏接口
                        if (json != null) {
                            // ResponseCode and content are removed so that only the remaining
                            // metadata fields are sent as the favorite's payload string.
                            json.remove("ResponseCode");
                            if (json.has("content")) {
                                json.remove("content");
                            }
                            submitCollectionFile(tempEntity, json.toString(), callback);
                        } else {
                            showToast(mInstance.getString(R.string.server_error));
                        }
                    } else if (state == 404) {
                        if (json.has("message")) {
                            showToast(json.optString("message"));
                        } else {
                            showToast(mInstance.getString(R.string.info_file_isnotexisted));
                        }
                    } else {
                        showToast(mInstance.getString(R.string.server_error));
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the favorite with type 1 and the stripped metadata. The network is checked again here
     * before submitting.
     */
    private void submitCollectionFile(FileEntity fileEntity, final String metadataJson, final CollectCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            final FileEntity tempEntity = fileEntity;
            RequestEngine.submit(new PrivateCollectionFileTask(fileEntity, 1, metadataJson, new PrivateCollectionFileTask.ResultListener() {
                @Override
                public void onResult(int status, JSONObject jsonObject) {
                    if (status == 200) {
                        // On 200 a Favorite is built from the entity and overwritten with the
                        // server's ctime, id, title, type and uid. An empty neid becomes 0;
                        // otherwise it is parsed as a long.
                        Favorite favorite = Favorite.fromFileEntity(tempEntity);
                        favorite.ctime = jsonObject.optString("ctime");
                        favorite.online_id = jsonObject.optInt("id");
                        if (StringUtils.isEmpty(jsonObject.optString("neid"))) {
                            favorite.neid = 0;
                        } else {
                            favorite.neid = Long.parseLong(jsonObject.optString("neid"));
                        }
                        favorite.title = jsonObject.optString("title");
                        favorite.type = jsonObject.optInt("type");
                        favorite.uid = jsonObject.optString("uid");
                        favorite.collection = 1;
                        // When a local favorite already exists, its state, recentBrowse and
                        // latestTime are copied over so that saveOrUpdate does not reset them.
                        if (favorite.exists()) {
                            Favorite dbFavorite = Favorite.select(favorite.neid, ContextBase.userId);
                            favorite.setState(dbFavorite.getState());
                            favorite.recentBrowse = dbFavorite.recentBrowse;
                            favorite.latestTime = dbFavorite.latestTime;
                        }
                        favorite.saveOrUpdate();
                        // The entity is also flagged as bookmarked and saved. The callback may be
                        // null and is then skipped.
                        tempEntity.is_bookmark = true;
                        tempEntity.saveOrUpdate();
                        if (callback != null) {
                            callback.onCollected();
                        }
                    } else if (status == 403) {
                        // For a 403, info_file_iscollected is the fallback when the server gives
                        // no message.
                        String msg = jsonObject.optString("message", mInstance.getString(R.string.info_file_iscollected));
                        showToast(msg);
                    } else {
                        String msg = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast(mInstance.getString(R.string.server_error));
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both toast helpers use the ContextBase instance rather than mContext as the Toast context.
     */
    public void showToast(String msg) {
        Toast.makeText(mInstance, msg, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int msgID) {
        Toast.makeText(mInstance, msgID, Toast.LENGTH_SHORT).show();
    }

    public interface CollectCallback {
        void onCollected();
    }

    /**
     * Local-only favorite: sets collection to 1 and stamps latestTime, keeping recentBrowse from
     * an existing record. The toast depends on whether that record already had collection 1.
     */
    public void collectFileOnNative(FileEntity fileEntity) {
        Favorite favorite = Favorite.fromFileEntity(fileEntity);
        if (favorite.exists()) {
            Favorite dbFavorite = Favorite.select(favorite.neid, ContextBase.userId);
            favorite.recentBrowse = dbFavorite.recentBrowse;
            if (dbFavorite.collection == 1) {
                Toast.makeText(mContext, R.string.file_already_collected, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.file_collect_success, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.file_collect_success, Toast.LENGTH_LONG).show();
        }
        favorite.collection = 1;
        // Dividing currentTimeMillis by 1000 drops the milliseconds, so formatDateString receives
        // whole seconds as a string.
        favorite.latestTime = AppUtils.formatDateString(String.valueOf(System.currentTimeMillis() / 1000), "");
        favorite.saveOrUpdate();
    }

    public void onlineCollectionFile(FileEntity entity, final FileCollectCallback callback) {
        submitCollectionFile(entity, callback);
    }

    /**
     * Online favorite of one file with type 1. On 200, the returned id becomes bookmarkId, which
     * cancelCollectionFromFileEneity later sends to cancel it. A 403 shows info_file_iscollected.
     */
    private void submitCollectionFile(FileEntity fileEntity, final FileCollectCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            final FileEntity tempEntity = fileEntity;
            RequestEngine.submit(new CollectionFileTask(fileEntity, 1, new CollectionFileTask.CollectionFileCallback() {
                @Override
                public void onResult(int status, JSONObject jsonObject) {
                    if (status == 200) {
                        showToast(mInstance.getString(R.string.file_collect_success));
                        tempEntity.bookmarkId = jsonObject.optInt("id");
                        tempEntity.is_bookmark = true;
                        tempEntity.saveOrUpdate();
                        if (callback != null) {
                            callback.onFileCollected(tempEntity);
                        }
                    } else if (status == 403) {
                        showToast(mInstance.getString(R.string.info_file_iscollected)); //该文件已经收藏，请勿重复收藏
                    } else {
                        String msg = jsonObject.optString("message");
                        showToast(msg);
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Batch online favorite. Returned ids are matched to entities by neid before the status is
     * examined, so bookmarkId is filled from any result array, even on a non-200 answer.
     */
    public void onlineCollectionFiles(final List<FileEntity> entityList, final SimpleCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            final List<FileEntity> tempEntities = entityList;
            RequestEngine.submit(new CollectionFilesTask(entityList, new CollectionFilesTask.CollectionFilesCallback() {
                @Override
                public void onResult(int state, JSONObject json) {
                    JSONArray array = json.optJSONArray("result");
                    if (array != null) {
                        for (FileEntity entity : tempEntities) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                // Each entity is compared with every result entry: n entities and
                                // m entries take n × m string comparisons. An entity with no match
                                // keeps its old bookmarkId.
                                if (String.valueOf(entity.neid).equals(jsonObject.optString("neid"))) {
                                    entity.bookmarkId = jsonObject.optInt("id");
                                }
                            }
                        }
                    }
                    // A 200 answer with a non-empty message shows that message instead of calling
                    // onSucceeded.
                    if (state == 200) {
                        String msg = json.optString("message");
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            if (callback != null) {
                                callback.onSucceeded();
                            }
                        }

                    } else if (state == 403) {
                        showToast(mInstance.getString(R.string.info_file_iscollected)); //该文件已经收藏，请勿重复收藏
                    } else {
                        String msg = json.optString("message");
                        showToast(msg);
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface SimpleCallback {
        void onSucceeded();
    }

    public interface FileCollectCallback {
        void onFileCollected(FileEntity entity);
    }

    /**
     * 在线收藏列表页面取消在线收藏的操作
     */
    public void cancelOnlineCollection(List<Favorite> favoriteList, final CancelCollectCallback callback) {
        // Joins online_id values with commas and trims the last comma. Ids 12 and 34 give "12,34".
        // An empty list sends "" to the request.
        String ids = "";
        for (Favorite favorite : favoriteList) {
            ids += favorite.online_id + ",";
        }
        if (!ids.equals("")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        cancelOnlineCollection(ids, callback);
    }

    /**
     * 私人收藏列表页面取消在线收藏的操作
     */
    public void cancelCollectionFromFileEneity(List<FileEntity> fileEntityList, final CancelCollectCallback callback) {
        // Same joining as above, using bookmarkId, the id set by the online favorite calls.
        String ids = "";
        for (FileEntity entity : fileEntityList) {
            ids += entity.bookmarkId + ",";
        }
        if (!ids.equals("")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        cancelOnlineCollection(ids, callback);
    }

    /**
     * 取消在线收藏的操作
     *
     * @param ids 以逗号分隔的收藏id
     */
    public void cancelOnlineCollection(String ids, final CancelCollectCallback callback) {
        // Sends the comma-separated ids in one request. On 200 the callback runs before the
        // success toast. Otherwise the server message is toasted.
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new DeleteCollectionFileOperation(ids, new DeleteCollectionFileOperation.DeleteCollectionFileCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        if (callback != null) {
                            callback.onCollectionCancelled();
                        }

                        Toast.makeText(mInstance, R.string.file_cancelcollect_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mInstance, json.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 私人收藏取消收藏
     */
    public void deletePrivateCollection(final List<Favorite> entities, final FavoriteDeleteCallback callback) {
        // On 200 the same list goes back to callback. On failure the server message is toasted, or
        // the whole JSON text when the message is empty. Nothing is shown when jsonObject is null.
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new DeletePrivateCollectionTask(entities, new DeletePrivateCollectionTask.ResultCallback() {
                @Override
                public void onResult(int status, JSONObject jsonObject) {
                    if (status == 200) {
                        if (callback != null) {
                            callback.onFavoritesDeleted(entities);
                        }
                        ContextBase.getInstance().showToast(R.string.file_cancelcollect_success, Toast.LENGTH_SHORT);
                    } else {
                        if (jsonObject != null) {
                            String msg = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(mInstance, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mInstance, jsonObject.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface FavoriteDeleteCallback {
        void onFavoritesDeleted(List<Favorite> list);
    }

    public interface CancelLinkCallback {
        void onLinkCancelled(List<FileEntity> entities);
    }

    public interface CancelCollectCallback {
        void onCollectionCancelled();
    }

    /**
     * Loads one page with the wait dialog shown. On 200, the content array becomes Favorite
     * objects and has_more defaults to false. Any other status calls onLoadFailed.
     */
    public void getOnlineCollectionList(int type, int pageIndex, int pageSize, final OnlineCollectionListCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            OnlineCollectionListTask task = new OnlineCollectionListTask(type, pageIndex, pageSize, new OnlineCollectionListTask.ResultCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    dismissProgress();
                    if (status == 200) {
                        List<Favorite> favorites = Favorite.fromJson(json.optJSONArray("content"));
                        boolean hasMore = json.optBoolean("has_more");
                        if (callback != null) {
                            callback.onCollectionsLoaded(favorites, hasMore);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                }
            });
            showProgress();
            RequestEngine.submit(task);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface OnlineCollectionListCallback {
        void onLoadFailed();

        void onCollectionsLoaded(List<Favorite> favorites, boolean hasMore);
    }

    /**
     * Returns true when the request is handled here, either refused for lacking download
     * permission or opened from a local copy. Returns false when no usable local copy exists. Past
     * versions are looked up by pathType, version and path. Current versions need both the local
     * file and an existing EditData record for the path.
     */
    public boolean openByOtherApp(FileEntity entity, boolean isInPastVersion) {
        if (!entity.canDownload()) {
            Toast.makeText(mContext, R.string.no_permission_download, Toast.LENGTH_LONG).show();
            return true;
        }

        if (isInPastVersion) {
            File file = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId),
                    PreferenceStore.getInstance().getPastVersionDownloadPosition(entity.pathType, entity.version, entity.path));
            if (!file.exists()) {
                return false;
            } else {
                FileOperationHelper.openFileOnLocal(mContext, file);
            }
        } else {
            EditData editData = EditData.findByPath(entity.path);
            File file = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), entity.pathType + entity.path);
            if (!file.exists() || null == editData || !editData.exists()) {
                return false;
            } else {
                FileOperationHelper.openFileOnLocal(mContext, file);
            }
        }
        return true;
    }

    /**
     * Converts the favorites and downloads them with an empty FileEntity as the destination and
     * both flags false.
     */
    public void downloadFavorites(List<Favorite> list) {
        ArrayList<FileEntity> entities = new ArrayList<FileEntity>();
        for (Favorite favorite : list) {
            entities.add(FileEntityHelper.fromFavorite(favorite));
        }
        downloadFiles(entities, new FileEntity(), false, false);
    }

    // 按版本调用对应的 downloadFiles 实现
    public void downloadFiles(ArrayList<FileEntity> entities, FileEntity destFolder, Boolean smartConflict, Boolean keepFilePath) {
        // invokeMethod receives only the name "downloadFiles". The suffixed variants below are
        // reached this way; nothing in this class calls them directly.
        ActivityLauncher.invokeMethod(this, "downloadFiles", entities, destFolder, smartConflict, keepFilePath);
    }

    /**
     * Asks for storage permission and hands the list and both flags to the transfer helper inside
     * onGranted. destFolder isn't passed on. mContext must be a BaseActivity because of the cast.
     */
    public void downloadFilesprivate60(final ArrayList<FileEntity> entities, FileEntity destFolder, final Boolean smartConflict, final Boolean keepFilePath) {
        PermissionChecker.getInstance().requestPermission(
                (BaseActivity) mContext, R.string.permission_prompt_message_storage,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                new PermissionChecker.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        mTransportHelper.downloadFiles(entities, smartConflict, keepFilePath);
                    }
                });
    }

    /**
     * Wraps one entity in a single-item list so it goes through the same dispatch as batch
     * downloads.
     */
    public void downloadFile(FileEntity entity, FileEntity destFolder, boolean smartConflict, Boolean keepFilePath) {
        ArrayList<FileEntity> entities = new ArrayList<>();
        entities.add(entity);
        downloadFiles(entities, destFolder, smartConflict, keepFilePath);
    }

    /**
     * The download permission check is skipped for CAD extensions. Any other file needs
     * canDownload, or only a toast appears.
     */
    public void downloadFile(FileEntity entity, boolean smartConflict, Boolean keepFilePath) {
        if (!entity.canDownload() && !FileTypeUtils.isCadExtension(entity.path)) {
            Toast.makeText(mContext, R.string.no_permission_download, Toast.LENGTH_LONG).show();
        } else {
            downloadFile(entity, new FileEntity(), smartConflict, keepFilePath);
        }
    }

    /**
     * The single file is put into a list so that DownloadApproveCallback receives the same list
     * type as in the multi-file flow.
     */
    public void downloadFileApprove(FileEntity entity, boolean smartConflict, final DownloadApproveCallback callback) {
        final List<FileEntity> tempEntities = new ArrayList<FileEntity>();
        tempEntities.add(entity);
        approveIsExistPolicy(entity, new SingleDownloadPolicyCallback(callback, tempEntities, entity, smartConflict));
    }

    public interface DownloadApproveCallback {
        void onDownloadApproved(List<FileEntity> entities, JSONArray approvers);
    }

    /**
     * Holds a single-file request until approveIsExistPolicy reports the policy.
     */
    class SingleDownloadPolicyCallback implements ApprovalPolicyCallback {

        private final DownloadApproveCallback callback;
        private final List<FileEntity> entities;
        private final FileEntity entity;
        private final boolean smartConflict;

        SingleDownloadPolicyCallback(DownloadApproveCallback callback, List<FileEntity> entities,
                                     FileEntity entity, boolean smartConflict) {
            this.callback = callback;
            this.entities = entities;
            this.entity = entity;
            this.smartConflict = smartConflict;
        }

        /**
         * Approvers are fetched only when the policy has the download bit (4); the approver type
         * is 1 from approvePdm, else 2 from dlpPdm, else -1. Without it the file downloads at once.
         */
        @Override
        public void onPolicyLoaded(int pdm, long id, int approvePdm, int dlpPdm) {
            if (!BitFlags.isFlagBit4(pdm)) {
                downloadFile(entity, false, smartConflict);
                return;
            }
            approveGetUsers(id, downloadApproverType(approvePdm, dlpPdm), new ApproveUsersCallback() {
                @Override
                public void onApproversLoaded(JSONObject json) {
                    callback.onDownloadApproved(entities, json.optJSONArray("result"));
                }
            });
        }
    }

    /**
     * Static and package-visible so both policy callbacks choose the approver type the same way.
     * approvePdm is tested first, so when both values have the bit the result is 1.
     */
    static int downloadApproverType(int approvePdm, int dlpPdm) {
        if (BitFlags.isFlagBit4(approvePdm)) {
            return 1;
        }
        return BitFlags.isFlagBit4(dlpPdm) ? 2 : -1;
    }

    /**
     * Multi-file variant: the policy is read for entity alone and then applied to the whole
     * entityList.
     */
    public void downloadFileApprove(FileEntity entity, final List<FileEntity> entityList, final DownloadApproveCallback callback) {
        approveIsExistPolicy(entity, new MultiDownloadApproveCallback(callback, entityList));
    }

    /**
     * Holds the batch until the policy arrives. Without the download bit it downloads the batch
     * directly; with it, approvers are fetched for the policy id.
     */
    class MultiDownloadApproveCallback implements ApprovalPolicyCallback {

        private final DownloadApproveCallback callback;
        private final List<FileEntity> entityList;

        MultiDownloadApproveCallback(DownloadApproveCallback callback, List<FileEntity> entityList) {
            this.callback = callback;
            this.entityList = entityList;
        }

        @Override
        public void onPolicyLoaded(int pdm, long id, int approvePdm, int dlpPdm) {
            if (!BitFlags.isFlagBit4(pdm)) {
                // The cast requires entityList to be an ArrayList at runtime, or it throws
                // ClassCastException.
                downloadFiles((ArrayList<FileEntity>) entityList, new FileEntity(), false, false);
                return;
            }
            approveGetUsers(id, downloadApproverType(approvePdm, dlpPdm), new ApproveUsersCallback() {
                @Override
                public void onApproversLoaded(JSONObject json) {
                    callback.onDownloadApproved(entityList, json.optJSONArray("result"));
                }
            });
        }
    }

    /**
     * 下载前检查链接文件是否允许下载
     */
    public void downloadFilespublic(ArrayList<FileEntity> entities, FileEntity destFolder, Boolean smartConflict, Boolean keepFilePath) {
        // Only the first entity's pathType is checked. "self" lists go straight to the transfer
        // helper. Other lists send all neids to LinkBatchOperator, and getJsonInfo turns that
        // answer into a download, a confirmation or a toast. An empty list throws at get(0).
        if (entities.get(0).pathType.equals("self")) {
            mTransportHelper.downloadFiles(entities, smartConflict, keepFilePath);
            return;
        }
        long[] neids = new long[entities.size()];
        for (int i = 0; i < entities.size(); i++) {
            neids[i] = entities.get(i).neid;
        }
        new LinkBatchOperator().batchOperate(neids, new DownloadCheckCallback(entities, smartConflict, keepFilePath, destFolder));
    }

    /**
     * Keeps the list and flags for getJsonInfo. destFolder is accepted by the constructor but not
     * stored.
     */
    class DownloadCheckCallback implements LinkBatchOperator.BatchCallback {

        private final ArrayList<FileEntity> entities;
        private final Boolean smartConflict;
        private final Boolean keepFilePath;

        DownloadCheckCallback(ArrayList<FileEntity> entities, Boolean smartConflict,
                              Boolean keepFilePath, FileEntity destFolder) {
            this.entities = entities;
            this.smartConflict = smartConflict;
            this.keepFilePath = keepFilePath;
        }

        @Override
        public void onBatchResult(int code, JSONObject json) {
            getJsonInfo(json, entities, smartConflict, keepFilePath);
        }
    }

    /**
     * 根据检查结果下载，或按 warnType 提示用户
     */
    final void getJsonInfo(JSONObject json, final ArrayList<FileEntity> entities, final Boolean smartConflict, final Boolean keepFilePath) {
        // State 200 downloads at once. Otherwise a warnType of "windows" asks for confirmation
        // first, and any other warnType toasts the message.
        int state = json.optInt("state");
        String message = json.optString("message");
        String warnType;
        try {
            // A missing extra_info makes optString return "", which new JSONObject rejects with
            // JSONException, so warnType falls back to "toast".
            String extraInfo = json.optString("extra_info");
            warnType = new JSONObject(extraInfo).optString("warnType");
        } catch (JSONException e) {
            e.printStackTrace();
            warnType = "toast";
        }
        if (state == 200) {
            mTransportHelper.downloadFiles(entities, smartConflict, keepFilePath);
        } else if (warnType.equals("windows")) {
            DialogUtils.showConfirmDialog(mContext, R.string.ok, message, new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    mTransportHelper.downloadFiles(entities, smartConflict, keepFilePath);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            ContextBase.getInstance().showToastShort(message);
        }
    }

    /**
     * On 200 the JSON is passed on. A failure toasts a non-empty server message and nothing else.
     * No wait dialog is used.
     */
    public void getMetadataPageInfo(FileEntity entity, final MetadataCallback callback) {
        RequestEngine.submit(new MetadataPageTask(entity, new MetadataPageTask.MetadataPageCallback() {
            @Override
            public void onResult(int code, JSONObject json) {
                if (code == 200) {
                    callback.onResult(json);
                } else if (json != null) {
                    String msg = json.optString("message");
                    if (!StringUtils.isEmpty(msg)) {
                        showToast(msg);
                    }
                }
            }
        }));
    }

    public interface MetadataCallback {
        void onResult(JSONObject json);
    }

    /**
     * Two-argument form: entities and target are null.
     */
    public void asyncQuery(String action, String taskId, final AsyncQueryCallback callback) {
        asyncQuery(action, taskId, null, null, callback);
    }

    /**
     * Each call submits one poll of taskId. AsyncQueryAction schedules the next poll itself when
     * the answer names a child task.
     */
    public void asyncQuery(final String action, final String taskId, final List<FileEntity> entities, final FileEntity toTargetFile, final AsyncQueryCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new AsyncQueryTask(taskId, new AsyncQueryAction(action, taskId, entities, toTargetFile, callback)));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles one poll answer. Its Handler is made with the no-argument constructor, so it uses
     * the Looper of the thread that builds this object. Messages sent to it either re-poll or
     * close the bar dialog after 2000 ms.
     */
    class AsyncQueryAction implements AsyncQueryTask.ResultListener {

        private final String action;
        private final List<FileEntity> entities;
        private final AsyncQueryCallback callback;
        private final FileEntity toTargetFile;
        private final Handler queryHandler;

        AsyncQueryAction(final String action, final String taskId, List<FileEntity> entities,
                         FileEntity fileEntity, AsyncQueryCallback callback) {
            this.action = action;
            this.entities = entities;
            this.toTargetFile = fileEntity;
            this.callback = callback;
            this.queryHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case STATE_UPDATE_PROGRESS:
                            // Before each re-poll the bar is set to 80 and the step text cleared
                            // until the next answer arrives.
                            mAsyncProgress = 80;
                            showLoadingProgress();
                            mProgressBar.setProgress(mAsyncProgress);
                            mTvProgress.setText("");

                            // The re-poll submits the same action, taskId, entities and callback,
                            // which builds a new AsyncQueryAction with its own Handler.
                            asyncQuery(action, taskId, entities, toTargetFile, callback);
                            break;

                        case STATE_UPDATE_PROGRESS_COMPLETE:
                            dismissLoadingProgress();
                            break;
                    }
                }
            };
        }

        @Override
        public void onResult(int status, JSONObject jsonObject) {
            if (status == 200) {
                // percent arrives as a string and is parsed with Integer.parseInt. The value
                // drives both the bar and the step label.
                int progress = Integer.parseInt(jsonObject.optString("percent"));
                mAsyncProgress = progress;
                mProgressBar.setProgress(mAsyncProgress);

                // Download shows five steps of 20 percent each: 60 gives "3/5". Other actions
                // subtract one fifth before dividing by 20: 50 gives 50 − 10 = 40 and "2/4", and
                // 100 gives 80 and "4/4".
                if (action.equals("download")) {
                    mOperationTitle.setText(mContext.getString(R.string.download_progress));
                    mTvProgress.setText((mAsyncProgress / 20) + "/5");
                } else {
                    mOperationTitle.setText(mContext.getString(R.string.trans_progress));
                    int percentage = mAsyncProgress - mAsyncProgress / 5;
                    mTvProgress.setText((percentage / 20) + "/4");
                }

                // Below 100 the bar dialog is shown or kept. At 100 it closes at once. The delayed
                // complete message that follows finds nothing showing, and dismissLoadingProgress
                // ignores that case.
                if (progress < 100) {
                    showLoadingProgress();
                } else {
                    dismissLoadingProgress();
                }

                // onQueryDone fires on the first answer without child_task_id, and that same
                // answer ends the polling.
                if (!jsonObject.has("child_task_id")) {
                    if (callback != null) {
                        callback.onQueryDone();
                    }
                }
                // A non-empty child_task_id schedules another poll after 2000 ms. Otherwise the
                // complete message closes the bar dialog after 2000 ms.
                String childTaskId = jsonObject.optString("child_task_id");
                if (!TextUtils.isEmpty(childTaskId)) {
                    // 等待后继续查询
                    Message stateMessage = new Message();
                    stateMessage.what = STATE_UPDATE_PROGRESS;
                    queryHandler.sendMessageDelayed(stateMessage, 2000);
                } else {
                    // 进度完成
                    Message stateMessage = new Message();
                    stateMessage.what = STATE_UPDATE_PROGRESS_COMPLETE;
                    queryHandler.sendMessageDelayed(stateMessage, 2000);
                }
            } else if (status == 500) {
                Toast.makeText(mContext, R.string.trans_view_error, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Simulated check progress for the step dialog, one tick per SLEEP_TIME (1000 ms). The loop
     * ends once mFileCheckProgress reaches PROGRESS_MAX or more. That happens either when
     * completeProgress sets it, or after 20 ticks of PROGRESS_SIZE (0 + 20 × 5 = 100, about 20 s).
     */
    private class ProgressThread extends Thread {
        @Override
        public void run() {
            // 模拟准备过程，在此过程中，进度条会从0增长到最大值
            mFileCheckProgress = 0;
            // The do-while always sends at least one tick. If completeProgress runs during a
            // sleep, one more tick still arrives; mHandler raises the count to 105 but leaves the
            // bar at 100.
            do {
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message stateMessage = new Message();
                stateMessage.what = STATE_UPDATE_PROGRESS;
                mHandler.sendMessage(stateMessage);
            } while (mFileCheckProgress < PROGRESS_MAX);
        }
    }

    /**
     * Opens the bar dialog at 0 with the dlp_check_info text and starts a new ProgressThread.
     * completeProgress ends both the thread loop and the dialog.
     */
    private void startProgress() {
        showLoadingProgress();
        mProgressBar.setProgress(PROGRESS_MIX);
        // 初始化文字信息
        mTvProgress.setText(R.string.dlp_check_info);
        new ProgressThread().start();
    }

    /**
     * The new value stops the ProgressThread loop at its next check. The bar is filled now, and
     * the dialog is closed 500 ms later through mHandler.
     */
    private void completeProgress() {
        // 完成进度
        mFileCheckProgress = PROGRESS_MAX;
        mProgressBar.setProgress(PROGRESS_MAX);
        Message stateMessage = new Message();
        stateMessage.what = STATE_UPDATE_PROGRESS_COMPLETE;
        mHandler.sendMessageDelayed(stateMessage, SLEEP_TIME_COMPLETE);
    }

    final void showLoadingProgress() {
        if (mLoadingProgress != null && !mLoadingProgress.isShowing()) {
            mLoadingProgress.show();
        }
    }

    /**
     * Resetting the bar to PROGRESS_MIX leaves it empty for the next show. Exceptions from dismiss
     * are swallowed.
     */
    final void dismissLoadingProgress() {
        if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
            try {
                mLoadingProgress.dismiss();
                mProgressBar.setProgress(PROGRESS_MIX);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Created during field initialisation, so it binds to the constructing thread's Looper. Ticks
     * add PROGRESS_SIZE but move the bar only while the count is below PROGRESS_MAX, so only
     * completeProgress sets a full bar.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_UPDATE_PROGRESS:
                    mFileCheckProgress = mFileCheckProgress + PROGRESS_SIZE;
                    if (mFileCheckProgress < PROGRESS_MAX) {
                        mProgressBar.setProgress(mFileCheckProgress);
                    }
                    break;

                case STATE_UPDATE_PROGRESS_COMPLETE:
                    dismissLoadingProgress();
                    break;
            }
        }
    };

    /**
     * 显示文件属性
     */
    public void showFileProperty(FileEntity fileEntity) {
        // After the network check, the property chain runs: directory info for the security level,
        // then the version list, then the file property dialog.
        if (AppUtils.getNetworkType(mContext) != 3) {
            getFileSecretLevel(fileEntity);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    private void getFileSecretLevel(final FileEntity fileEntity) {
        if (AppUtils.getNetworkType(mContext) == 3) {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
            return;
        }
        DirInfoTask task = new DirInfoTask(fileEntity, new DirInfoTask.DirInfoCallback() {
            @Override
            public void onResult(int status, JSONObject json) {
                // security_file_id and security_file_name are copied onto the entity before the
                // version request. A failure toasts the server message and closes the wait dialog
                // without showing properties.
                if (status == 200) {
                    fileEntity.security_file_id = json.optInt("security_file_id");
                    fileEntity.security_file_name = json.optString("security_file_name");
                    getFileVersion(fileEntity);
                } else {
                    ContextBase.getInstance().showToast(json.optString("message"), Toast.LENGTH_SHORT);
                    dismissProgress();
                }
            }
        });
        // The wait dialog opened here stays up through both requests and is closed in
        // getFileVersion's callback.
        showProgress();
        RequestEngine.submit(task);
    }

    private void getFileVersion(final FileEntity entity) {
        RequestEngine.submit(new FileVersionTask(entity, new FileVersionTask.FileVersionCallback() {
            @Override
            public void onResult(int status, JSONObject json) {
                dismissProgress();
                if (status == 200 && json != null && json.has("result")) {
                    try {
                        JSONArray jsonArray = new JSONArray(json.optString("result"));
                        // The last element of result supplies the version, with its first
                        // character dropped by substring(1); "x5" would become "5". An empty array
                        // makes getJSONObject(-1) throw, which gives a server_error toast and no
                        // dialog.
                        JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                        if (jsonObject != null) {
                            entity.version = jsonObject.optString("version").substring(1);
                        }
                        mFilePropertyHelper.ShowFilePropertyDialog(entity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, mContext.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-200 answer or a missing result still opens the dialog, using whatever
                    // version the entity already had.
                    mFilePropertyHelper.ShowFilePropertyDialog(entity);
                }
            }
        }));
    }

    public void comment(FileEntity entity) {
        ActivityLauncher.openComment(mContext, entity);
    }

    /**
     * Loads one page of notices in "desc" order. Only a 200 answer reaches the callback. isShow
     * controls the wait dialog, which closes whatever the status.
     */
    public void getAnnouncementInfo(final int pageIndex, final int pageSize, final boolean isShow, final AnnouncementCallback announcementCallback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            NoticeListTask task = new NoticeListTask(pageIndex, pageSize, "desc", new NoticeListTask.NoticeListCallback() {
                @Override
                public void onResult(int status, List<NoticeInfo> noticeInfolist, int total) {
                    if (isShow) {
                        dismissProgress();
                    }
                    if (status == 200) {
                        announcementCallback.onAnnouncementsLoaded(status, noticeInfolist, total);
                    }
                }
            });
            if (isShow) {
                showProgress();
            }
            RequestEngine.submit(task);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface AnnouncementCallback {
        void onAnnouncementsLoaded(int status, List<NoticeInfo> noticeInfoList, int total);
    }

    /**
     * from selects how FileInfoFetchCallback reads the answer. msg goes to MessageUrlTask
     * unchanged.
     */
    public void messageUrl(final String from, String msg, final MessageUrlCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new MessageUrlTask(msg, new FileInfoFetchCallback(from, callback)));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When from is "tasks", a 200 answer is read as a file reference. Code
     * max_deep_recursion_exceeded gives a toast. Type app_shared_folder (in any case) or "error"
     * builds a FileEntity from result. Any other type shows error_message. For every other from,
     * the raw JSON goes to onMessageLoaded.
     */
    class FileInfoFetchCallback implements MessageUrlTask.MessageUrlCallback {

        private final String from;
        private final MessageUrlCallback callback;

        FileInfoFetchCallback(String from, MessageUrlCallback callback) {
            this.from = from;
            this.callback = callback;
        }

        @Override
        public void onResult(int status, JSONObject json) {
            if (status == 200) {
                if (from.equals("tasks")) {
                    String code = json.optString("code");
                    if (!StringUtils.isEmpty(code) && code.equals("max_deep_recursion_exceeded")) {
                        Toast.makeText(mContext, R.string.max_deep_recursion_exceeded, Toast.LENGTH_LONG).show();
                    } else {
                        String type = json.optString("type");
                        JSONObject result = json.optJSONObject("result");
                        if ("app_shared_folder".equalsIgnoreCase(type) || "error".equals(type)) {
                            FileEntity entity = FileEntity.fromJson(result);
                            callback.onMessageFileLoaded(entity);
                        } else {
                            String errorMessage = json.optString("error_message");
                            if (!StringUtils.isEmpty(errorMessage)) {
                                Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    callback.onMessageLoaded(json);
                }
            } else if (status == 500) {
                // A 500 answer that carries a server message shows nothing. Only an empty message
                // gets the api_server_error toast.
                String msg = json.optString("message");
                if (StringUtils.isEmpty(msg)) {
                    Toast.makeText(mContext, R.string.api_server_error, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    public interface MessageUrlCallback {
        void onMessageFileLoaded(FileEntity entity);

        void onMessageLoaded(JSONObject jsonObject);
    }

    /**
     * On 200 the JSON is passed on. A failure toasts a non-empty server message.
     */
    public void approveCreateUploadTask(FileEntity fileEntity, final ApproveUploadCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new ApproveCreateUploadTask(fileEntity, new ApproveCreateUploadTask.Callback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        callback.onUploadApproved(json);
                    } else if (json != null) {
                        String msg = json.optString("message");
                        if (!StringUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface ApproveUploadCallback {
        void onUploadApproved(JSONObject json);
    }

    /**
     * The callback runs whatever the status. On failure, a missing content or an empty array, it
     * receives pdm 0, id -1, approvePdm 0 and dlpPdm 0. Only the first policy in content is read.
     */
    public void approveIsExistPolicy(FileEntity entity, final ApprovalPolicyCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            IsExistPolicyTask task = new IsExistPolicyTask(entity, new IsExistPolicyTask.Callback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    dismissProgress();
                    int pdm = 0;
                    long id = -1;
                    int approvePdm = 0;
                    int dlpPdm = 0;
                    if (status == 200 && json.has("content")) {
                        JSONArray array = json.optJSONArray("content");
                        if (array.length() > 0) {
                            JSONObject object = array.optJSONObject(0);
                            pdm = object.optInt("pdm");
                            // id is read with optInt and widened to long, so a missing id becomes
                            // 0 rather than the -1 default.
                            id = object.optInt("id");
                            approvePdm = object.optInt("approvePdm");
                            dlpPdm = object.optInt("dlpPdm");
                        }
                    }
                    callback.onPolicyLoaded(pdm, id, approvePdm, dlpPdm);
                }
            });
            showProgress();
            RequestEngine.submit(task);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface ApprovalPolicyCallback {
        void onPolicyLoaded(int pdm, long id, int approvePdm, int dlpPdm);
    }

    /**
     * path is forwarded as the first task argument; the policy callbacks pass the policy id here.
     * An empty result array toasts info_approve_no_approver and skips the callback.
     */
    public void approveGetUsers(long path, int type, final ApproveUsersCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            ApproveGetUsersTask task = new ApproveGetUsersTask(path, type, new ApproveGetUsersTask.Callback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    dismissProgress();
                    if (status == 200) {
                        JSONArray array = json.optJSONArray("result");
                        if (array.length() < 1) {
                            showToast(R.string.info_approve_no_approver);
                        } else {
                            callback.onApproversLoaded(json);
                        }
                    } else if (json != null) {
                        String msg = json.optString("message");
                        if (!StringUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                }
            });
            showProgress();
            RequestEngine.submit(task);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface ApproveUsersCallback {
        void onApproversLoaded(JSONObject json);
    }

    /**
     * Dispatched by name, like downloadFiles. The cast expects the chosen variant to return a
     * Boolean.
     */
    public boolean getDeleteAsync(JSONObject json) {
        return (Boolean) ActivityLauncher.invokeMethod(this, "getDeleteAsync", json);
    }

    /**
     * The private60 variant treats an answer as asynchronous whenever it contains a task_id.
     */
    public boolean getDeleteAsyncprivate60(JSONObject json) {
        return json.has("task_id");
    }

    /**
     * The public variant reads the is_async flag, which is false when absent.
     */
    public boolean getDeleteAsyncpublic(JSONObject json) {
        return json.optBoolean("is_async");
    }

    /**
     * Returns the server's size text unchanged, or "0 KB" when the field is absent.
     */
    public String getDirSizeprivate60(JSONObject json) {
        return json.optString("size", "0 KB");
    }

    /**
     * Formats the numeric size through StorageBase.formatSize; an absent field counts as 0.
     */
    public String getDirSizepublic(JSONObject json) {
        return StorageBase.formatSize(json.optLong("size"));
    }

    /**
     * Folder properties come from one DirInfoTask. The size is taken from the getDirSize variant
     * found by name, the counts default to 0, and the folder dialog opens. A non-200 answer only
     * closes the wait dialog.
     */
    public void showFolerProperty(final FileEntity fileEntity) {
        if (AppUtils.getNetworkType(mContext) == 3) {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
            return;
        }
        DirInfoTask task = new DirInfoTask(fileEntity, new DirInfoTask.DirInfoCallback() {

            @Override
            public void onResult(int status, JSONObject json) {
                dismissProgress();
                if (status == 200) {
                    String size = (String) ActivityLauncher.invokeMethod(FileOperationHelper.this, "getDirSize", json);
                    fileEntity.size = size;
                    fileEntity.files = json.optInt("file_num", 0);
                    fileEntity.dirs = json.optInt("dir_num", 0);
                    fileEntity.dc_name = json.optString("dc_name");
                    mFilePropertyHelper.ShowFolderPropertyDialog(fileEntity);
                }
            }
        });
        showProgress();
        RequestEngine.submit(task);
    }

    //新增协作
    public void batchCreate(FileEntity entity, final List<ImPowerInfo> imInfos, List<ImPowerInfo> readOnlyIdList, final BatchCreateCallback callback) {
        // The result is reported only by toast: add_auth_success on 200, otherwise the server
        // message.
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new BatchCreateTask(entity, imInfos, readOnlyIdList, new BatchCreateTask.BatchCreateCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        Toast.makeText(mContext, R.string.add_auth_success, Toast.LENGTH_SHORT).show();
                    } else {
                        showToast(json.optString("message"));
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface BatchCreateCallback {
    }

    /**
     * onAuthDeleted runs before the success toast. A failure toasts the server message.
     */
    public void authBatchDelete(long neid, final AuthDeleteCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new BatchDeleteTask(neid, new BatchDeleteTask.BatchDeleteCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        callback.onAuthDeleted();
                        Toast.makeText(mContext, R.string.file_share_flower_cancel_success, Toast.LENGTH_SHORT).show();
                    } else {
                        showToast(json.optString("message"));
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface AuthDeleteCallback {
        void onAuthDeleted();
    }

    /**
     * Converts at most 15 entries; the loop stops at index 15, so 20 results give 15. _id goes
     * into type and agent_type into remark. Agents of type "user" take user_name as their name,
     * and all others take name.
     */
    public void userTeamSearch(String key, String type, final UserSearchCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new UserTeamSearchTask(key, type, new UserTeamSearchTask.UserTeamSearchCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        ArrayList<ImPowerInfo> userList = new ArrayList<ImPowerInfo>();
                        JSONArray array = json.optJSONArray("content");
                        // 最多取15条
                        for (int i = 0; i < array.length() && i != 15; i++) {
                            JSONObject object = array.optJSONObject(i);
                            ImPowerInfo s = new ImPowerInfo();
                            s.type = object.optInt("_id");
                            s.remark = object.optString("agent_type");
                            if ("user".equals(s.remark)) {
                                s.name = object.optString("user_name");
                            } else {
                                s.name = object.optString("name");
                            }
                            s.label = object.optString("email");
                            userList.add(s);
                        }
                        callback.onUsersFound(userList);
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface UserSearchCallback {
        void onUsersFound(ArrayList<ImPowerInfo> imPowerInfos);
    }

    /**
     * If the answer has a Modifiable or nonModifiable key, the Modifiable array is parsed;
     * otherwise result is. An answer containing only nonModifiable therefore hands null to the
     * parser.
     */
    public void listByResource(FileEntity entity, final ListResourceCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new ListByResourceTask(entity, new ListByResourceTask.ListByResourceCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        JSONArray array;
                        boolean filter = false;
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String str = iterator.next();
                            if (str != null && (str.equals("Modifiable") || str.equals("nonModifiable"))) {
                                filter = true;
                                break;
                            }
                        }

                        if (filter) {
                            array = json.optJSONArray("Modifiable");
                        } else {
                            array = json.optJSONArray("result");
                        }

                        ArrayList<ImPowerInfo> imInfos = ImPowerParser.parseImPowerInfoList(array);
                        callback.onResourceListed(imInfos);
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface ListResourceCallback {
        void onResourceListed(ArrayList<ImPowerInfo> imPowerInfos);
    }

    /**
     * Fetches fresh metadata with the wait dialog shown. On 200 the entity is rebuilt from JSON,
     * compute() runs, and it is saved before being returned. A failure toasts the server message,
     * or file_del_move_rename when there is none.
     */
    public void getFileMetadata(final FileEntity entity, final FileMetadataCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            MetadataTask metadataTask = new MetadataTask(entity, new MetadataTask.MetadataCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    dismissProgress();
                    if (status == 200) {
                        FileEntity fileEntity = FileEntity.fromJson(json);
                        fileEntity.compute();
                        fileEntity.saveOrUpdate();
                        callback.onMetadataLoaded(fileEntity);
                    } else {
                        String msg = mContext.getResources().getString(R.string.file_del_move_rename);
                        if (json != null) {
                            msg = json.optString("message", "");
                            if (TextUtils.isEmpty(msg)) {
                                msg = mContext.getResources().getString(R.string.file_del_move_rename);
                            }
                        }
                        showToast(msg);
                    }
                }
            });
            showProgress();
            RequestEngine.submit(metadataTask);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as the entity overload, but the request is built from neid alone and no wait dialog is
     * shown.
     */
    public void getFileMetadata(long neid, final FileMetadataCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            FileEntity entity = new FileEntity();
            entity.neid = neid;
            RequestEngine.submit(new MetadataTask(entity, new MetadataTask.MetadataCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        FileEntity fileEntity = FileEntity.fromJson(json);
                        fileEntity.compute();
                        fileEntity.saveOrUpdate();
                        callback.onMetadataLoaded(fileEntity);
                    } else {
                        String msg = mContext.getResources().getString(R.string.file_del_move_rename);
                        if (json != null) {
                            msg = json.optString("message", "");
                            if (TextUtils.isEmpty(msg)) {
                                msg = mContext.getResources().getString(R.string.file_del_move_rename);
                            }
                        }
                        showToast(msg);
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 恢复旧版本
     */
    public void restoreOldVersion(FileEntity entity, String pathType, long neid, String version, final RestoreVersionCallback callback) {
        // entity is used only for the canUpload check. The request uses the pathType, neid and
        // version given as separate arguments.
        if (AppUtils.getNetworkType(mContext) != 3) {
            if (entity.canUpload()) {
                RequestEngine.submit(new RestoreVersionTask(pathType, neid, version, new RestoreVersionTask.RestoreVersionListener() {
                    @Override
                    public void onResult(int status, JSONObject jsonObject) {
                        if (status == 200) {
                            showToast(mInstance.getResources().getString(R.string.setcurrent_success));
                            if (callback != null) {
                                callback.onVersionRestored();
                            }
                        } else {
                            showToast(mInstance.getResources().getString(R.string.request_faile));
                        }
                    }
                }));
            } else {
                Toast.makeText(mContext, R.string.no_permission_restore, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 删除离线存储的文件
     */
    public void deleteOfflineFile(final FileEntity entity) {
        // Confirms before removing only the local copy at the download position + "/" + pathType +
        // path. The listener is told whether or not the delete worked, and a non-empty directory
        // at that path stays.
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);

        builder.setTitle(mContext.getString(R.string.info));
        builder.setMessage(String.format(mContext.getString(R.string.delete_offline_file)));

        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //删除离线文件
                new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId),
                        entity.pathType + entity.path).delete();
                mListener.onOfflineFileDeleted(entity);
            }

        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }

        });

        builder.create().show();

    }

    /**
     * 刷新指定文件
     */
    public void refreshOffline(final FileEntity entity) {
        if (AppUtils.getNetworkType(mContext) == 3) {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
            return;
        }
        // Uses the first entry of the metadata list. If the local copy is a file, the hash
        // FileHashTask returns for it is compared with the server's hash: a match toasts
        // file_up_to_date, a mismatch downloads again. A missing local file or a directory also
        // downloads again. A non-200 answer toasts remote_file_not_exist.
        RequestEngine.submit(new MetadataListTask(entity, 0, 10, 0, "", "", false, new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int state, List<FileEntity> dataList) {
                if (state == 200) {
                    final FileEntity fileEntity = dataList.get(0);
                    File file = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), entity.pathType + entity.path);
                    if (file.exists()) {
                        if (file.isFile()) {
                            RequestEngine.submit(new FileHashTask(file, new FileHashTask.FileHashCallback() {
                                @Override
                                public void onResult(String remoteFileHash) {
                                    if (fileEntity.hash.equals(remoteFileHash)) {
                                        Toast.makeText(mContext, R.string.file_up_to_date, Toast.LENGTH_SHORT).show();
                                    } else {
                                        downloadFile(fileEntity, false, false);
                                    }
                                }
                            }));
                        } else {
                            downloadFile(fileEntity, false, false);
                        }
                    } else {
                        downloadFile(fileEntity, false, false);
                    }

                } else {
                    Toast.makeText(mContext, R.string.remote_file_not_exist, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    public interface RestoreVersionCallback {
        void onVersionRestored();
    }

    public interface FileMetadataCallback {
        void onMetadataLoaded(FileEntity fileEntity);
    }

    public void approveCreateDeleteTask(List<FileEntity> entities, String desc) {
        // The loop collects each neid and keeps overwriting nsId, so the last entity's nsid is
        // sent. An empty list sends "" with an empty array.
        String nsId = "";
        long[] path = new long[entities.size()];
        for (int i = 0; i < entities.size(); i++) {
            path[i] = entities.get(i).neid;
            nsId = entities.get(i).nsid;
        }
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new ApproveCreateDeleteTask(nsId, path, desc, new ApproveCreateDeleteTask.Callback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        showToast(R.string.text_approve_desc_commit);
                    } else if (json != null) {
                        String msg = json.optString("message");
                        if (!StringUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects neids and nsId the same way as approveCreateDeleteTask, and also sends approverId.
     */
    public void approveCreateDownloadTask(List<FileEntity> entities, String desc, String approverId) {
        String nsId = "";
        long[] path = new long[entities.size()];
        for (int i = 0; i < entities.size(); i++) {
            path[i] = entities.get(i).neid;
            nsId = entities.get(i).nsid;
        }
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new ApproveCreateDownloadTask(nsId, path, desc, approverId, new ApproveCreateDownloadTask.Callback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        showToast(R.string.text_approve_desc_commit);
                    } else if (json != null) {
                        String msg = json.optString("message");
                        if (!StringUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface AsyncQueryCallback {
        public void onQueryDone();
    }

    /**
     * The callback fires only for a 200 answer whose success is false. A true success does nothing
     * further beyond closing the wait dialog.
     */
    public void isApproval(List<FileEntity> entities, int id, final ApprovalCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            String nsId = "";
            long[] path = new long[entities.size()];
            for (int i = 0; i < entities.size(); i++) {
                path[i] = entities.get(i).neid;
                nsId = entities.get(i).nsid;
            }
            IsApprovalTask task = new IsApprovalTask(nsId, path, id, new IsApprovalTask.Callback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    dismissProgress();
                    if (status == 200) {
                        if (!json.optBoolean("success")) {
                            callback.onApprovalChecked();
                        }
                    } else if (json != null) {
                        String msg = json.optString("message");
                        if (!StringUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                }
            });
            showProgress();
            RequestEngine.submit(task);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface ApprovalCallback {
        void onApprovalChecked();
    }

    /**
     * The caller's callback is handed straight to UnreadCountTask, so it receives the raw result.
     */
    public void msgUnread(UnreadCountTask.UnreadCountCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new UnreadCountTask(callback));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only a 200 answer reaches the callback, with the three counts defaulting to 0 when absent.
     */
    public void getRedPoint(final RedPointCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new RedPointTask(new RedPointTask.RedPointCallback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        int commentRetval = json.optInt("comment_retval");
                        int noticeRetval = json.optInt("notice_retval");
                        int messageRetval = json.optInt("message_retval");
                        callback.onRedPointLoaded(commentRetval, noticeRetval, messageRetval);
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface RedPointCallback {
        void onRedPointLoaded(int commentRetval, int noticeRetval, int messageRetval);
    }

    /**
     * On 200 the task JSON is passed on. A failure toasts a non-empty server message.
     */
    public void getApproveGetTaskInfo(int taskId, final ApproveTaskInfoCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new ApproveGetTaskInfoTask(taskId, new ApproveGetTaskInfoTask.Callback() {
                @Override
                public void onResult(int status, JSONObject json) {
                    if (status == 200) {
                        callback.onApproveTaskLoaded(json);
                    } else if (json != null) {
                        String msg = json.optString("message");
                        if (!StringUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface ApproveTaskInfoCallback {
        void onApproveTaskLoaded(JSONObject json);
    }

    /**
     * taskId and status go to ApproveUpdateTaskCommitTask unchanged. On 200 the answer is passed
     * on; otherwise a non-empty message is toasted.
     */
    public void approveUpdateTaskCommit(long taskId, String status, final ApproveTaskCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new ApproveUpdateTaskCommitTask(taskId, status, new ApproveUpdateTaskCommitTask.Callback() {
                @Override
                public void onResult(int code, JSONObject json) {
                    if (code == 200) {
                        callback.onApproveTaskCommitted(json);
                    } else if (json != null) {
                        String msg = json.optString("message");
                        if (!StringUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface ApproveTaskCallback {
        void onApproveTaskCommitted(JSONObject json);
    }

    /**
     * On 200 the raw group list JSON is passed on. A failure toasts a non-empty server message.
     */
    public void getFavoriteList(final FavoriteQueryCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            RequestEngine.submit(new FetchFavoriteGroupListTask(new FetchFavoriteGroupListTask.ResultCallback() {
                @Override
                public void onResult(int status, JSONObject jsonObject) {
                    if (status == 200) {
                        callback.onFavoriteQueried(jsonObject);
                    } else {
                        String msg = jsonObject.optString("message");
                        if (!StringUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface FavoriteQueryCallback {
        void onFavoriteQueried(JSONObject jsonObject);
    }

    /**
     * Requests private favorites with type 1. The wait dialog, when isShow is true, closes after
     * the callback whatever the status.
     */
    public void getPrivateCollectionList(int pageIndex, int pageSize, final boolean isShow, final FavoriteListCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            PrivateCollectionListTask task = new PrivateCollectionListTask(1, pageIndex, pageSize, new PrivateCollectionListTask.ResultListener() {
                @Override
                public void onResult(int status, List<Favorite> dataList, int total) {
                    if (status == 200) {
                        if (callback != null) {
                            callback.onFavoritesLoaded(dataList, total);
                        }
                    }
                    if (isShow) {
                        dismissProgress();
                    }
                }
            });
            if (isShow) {
                showProgress();
            }
            RequestEngine.submit(task);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface FavoriteListCallback {
        void onFavoritesLoaded(List<Favorite> entities, int total);
    }

}
