/*
 * Shows and manages the upload task list for an approval flow, then sends the batch for approval.
 * onCreate reads the intent extras and builds the views, registers this activity as a
 * TaskListener, and resolves the target folder. It may then clear earlier upload rows and open one
 * upload chooser chosen by uploadType. Task callbacks update the adapter and reload the list from
 * TaskInfo storage on the UI thread. The next button opens the approver menu, whose callback
 * commits the description and closes the page. onDestroy unregisters and deletes the stored upload
 * rows.
 */
package com.zalsatec.controller.activity.approval;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.basemodel.FileModelFactory;
import com.zalsatec.basemodel.menu.OperationMenuListener;
import com.zalsatec.baseview.PrivateLinkApprovalMenu;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.view.adapter.TransferListAdapter;
import com.zalsatec.view.menu.TopRightMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveUploadActivity extends LDFragmentActivity implements TaskListener,
        PrivateLinkApprovalMenu.ApprovalInfoListener {

    public TransmissionManager mTransmissionManager;
    /**
     * Static, so every instance shares it; isCurrentModeTask treats 0 as download and 1 as upload,
     * so with 1 this page only lists upload tasks.
     */
    private static int transferDirection = 1;
    private ListView transportListView;
    private View emptyView;
    private TransferListAdapter taskAdapter = null;
    private ImageView moreButton;
    private Dialog loadingDialog;
    private boolean showUploadPage = true;
    private UploadActions uploadActions;
    private FileEntity targetFolder;
    private long parentNeid;
    private PrivateLinkApprovalMenu approvalMenu;
    private TextView nextButton;
    private ImageButton backButton;
    private int taskId;
    private int approveId;
    private FileOperationHelper approveController;
    private String fileArrayJson;
    private int uploadType;

    /**
     * Builds milliseconds by appending "000" to the seconds text, e.g. "1234" becomes 1234000 ms;
     * a null, empty or "null" input gives "", and any other non-numeric text makes Long.valueOf
     * throw NumberFormatException.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        // An empty or null pattern falls back to the full date-time pattern; onStateChanged passes
        // "" to get it.
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(format).format(new java.sql.Date(Long.valueOf(seconds
                + "000").longValue()));
    }

    /**
     * Posts to the UI thread so the TaskListener callbacks can call it whatever thread they run
     * on.
     */
    public void notifyAdapterDataChanged() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                taskAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open approval menu and only finishes the activity when the menu is
        // already hidden.
        if (approvalMenu.isShowing()) {
            approvalMenu.hideMenu();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.layout_activity_approve_upload);
        mTransmissionManager = TransmissionManager.getInstance();

        approveController = new FileOperationHelper(this);
        // Each missing extra falls back to -1 (or true / null); parentNeid is only used when no
        // target folder is passed in.
        parentNeid = getIntent().getLongExtra("box_intent_approve_upload_neid", -1);
        taskId = getIntent().getIntExtra("box_intent_approve_upload_taskid", -1);
        approveId = getIntent().getIntExtra("box_intent_approve_id", -1);
        fileArrayJson = getIntent().getStringExtra("box_intent_approve_upload_file_array");
        showUploadPage = getIntent().getBooleanExtra("box_intent_approve_call_upload_page", true);
        uploadType = getIntent().getIntExtra("box_intent_approve_upload_type", -1);
        // When this is null, loadTargetFolder fetches the folder asynchronously, so the chooser
        // branch below is skipped for that launch.
        targetFolder = (FileEntity) getIntent().getSerializableExtra("box_intent_approve_upload_targetfloder");

        uploadActions = new UploadActions();

        initViews();
        // Registered once taskAdapter exists, since onProgressChanged and onStateChanged use it;
        // onDestroy unregisters.
        mTransmissionManager.registerTask(this);
        // Upload tasks are built from fileArrayJson only on the fetch path, inside
        // loadTargetFolder's callback.
        loadTargetFolder();

        // Stored upload rows for this user are deleted before a chooser opens, so the list only
        // shows what is picked in this session.
        if (showUploadPage) {
            List<TaskInfo> allTask = TaskInfo.selectAll(ContextBase.userId, transferDirection, 1);
            for (TaskInfo info : allTask) {
                info.delete();
            }
            if (targetFolder != null) {
                // uploadType 1 opens the picture/video flow, 2 the camera flow, 3 the file flow
                // and 4 the onRefresh2 flow; any other value opens nothing.
                if (uploadType == 1) {
                    uploadActions.onUploadPicOrVideo();
                } else if (uploadType == 4) {
                    uploadActions.onRefresh2();
                } else if (uploadType == 2) {
                    uploadActions.onUploadCamera();
                } else if (uploadType == 3) {
                    uploadActions.onUploadFile();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so no callback reaches the adapter after the activity is gone.
        mTransmissionManager.unregisterTask(this);
        List<TaskInfo> allTask = TaskInfo.selectAll(ContextBase.userId, transferDirection, 1);
        // The non-cancelable loading dialog covers the deletion of every stored upload row, so the
        // next visit starts with an empty list.
        loadingDialog.show();
        for (TaskInfo info : allTask) {
            info.delete();
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onProgressChanged(TaskInfo task) {
        // Download progress is ignored here because transferDirection is fixed to upload.
        if (isCurrentModeTask(task)) {
            taskAdapter.updateTask(task);
            notifyAdapterDataChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads from storage each time the page becomes visible, which picks up tasks stored
        // while a chooser activity was in front.
        refreshTaskList();
    }

    @Override
    public void onStateChanged(final TaskInfo task) {
        int state = task.state;
        // State 32 only removes the task from the adapter and returns early, so it skips the full
        // reload at the end of this method.
        if (state == 32) {
            if (isCurrentModeTask(task)) {
                taskAdapter.removeTask(task);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        taskAdapter.rebuildLists();
                        taskAdapter.notifyDataSetChanged();
                    }
                });
            }
            return;
        } else if (state == 16) {
            // The seconds come from integer division, so the millisecond part is dropped: 1234567
            // ms becomes "1234", which timeStamp2Date turns back into 1234000 ms.
            task.completedTime = timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "");
            task.update();
            // The download branch runs for any download task reported, even though such tasks are
            // not shown in this page's list.
            if (task.direction.equals(TaskInfo.Direction.D.toString())) {
                if (FileTypeUtils.isOfficeExtension(task.id)
                        || FileTypeUtils.isTxtExtension(task.id)
                        || FileTypeUtils.isPDFExtension(task.id)
                        || FileTypeUtils.isAudioExtension(task.id)
                        || FileTypeUtils.isMediaExtension(task.id)
                        || FileTypeUtils.isSupportedWps(task.id)) {
                    if (task.is_oldversion_download == 0) {
                        String path = task.id;
                        String position = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
                        // A task id that does not already contain the download root is joined to
                        // it: root "P", path_type "T" and id "/x.doc" give "P/T/x.doc".
                        if (task.id.indexOf(position) == -1) {
                            path = position + "/" + task.path_type + task.id;
                        }

                        File file = new File(path);
                        // A missing file is skipped; otherwise an EditData record built from the
                        // task is saved with the file's hash.
                        if (file.exists()) {
                            EditData downloadTaskEditData = FileModelFactory.fromTask(task);
                            downloadTaskEditData.hash = FileHashUtils.computeFileHash(file);
                            downloadTaskEditData.save();
                        }
                    }
                } else if (FileTypeUtils.isImageExtension(task.id)) {
                    String path = task.id;
                    String position = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
                    // Images from a current-version download are scanned at the same joined path;
                    // old-version downloads use the past-version location under the download root.
                    if (task.is_oldversion_download == 0) {
                        if (task.id.indexOf(position) == -1) {
                            path = position + "/" + task.path_type + path;
                        }
                        scanFileAsync(ContextBase.getInstance(), path);
                    } else {
                        scanFileAsync(ContextBase.getInstance(), position + "/" + PreferenceStore.getInstance()
                                .getPastVersionDownloadPosition(task.path_type, task.version, task.remote_path));
                    }
                }
            } else {
                // For uploads this replaces the timestamp set above with the completed-state text,
                // the same text createUploadTasks stores.
                task.completedTime = getResources().getString(R.string.approve_upload_state_completed);
                task.update();
            }
        } else if (state == 64) {
            // For state 64, a toast is shown only for the lock-by-other error; other errors fall
            // through to the list update without a message.
            if (TaskInfo.TRANS_ERROR_LOCK_BY_OTHER.equals(task.error)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ApproveUploadActivity.this, task.error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // Update the list only for tasks of this page's transfer direction.
        if (isCurrentModeTask(task)) {
            taskAdapter.updateTask(task);
            notifyAdapterDataChanged();
        }

        // refreshTaskList touches nextButton and the adapter, so it is posted to the UI thread; it
        // rebuilds the list from storage after the single-task update above.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                refreshTaskList();

            }
        });
    }

    @Override
    public void onapprovalInfo(List<FileEntity> fileEntities, String desc) {
        // The file list passed in is not used; only taskId and the description are committed, and
        // the page finishes whether or not the result reports success.
        approveController.approveUpdateTaskCommit(taskId, desc, new FileOperationHelper.ApproveTaskCallback() {
            @Override
            public void onApproveTaskCommitted(JSONObject result) {
                boolean success = result.optBoolean("success");
                if (success) {
                    Toast.makeText(ApproveUploadActivity.this, R.string.text_approve_desc_commit, Toast.LENGTH_SHORT).show();
                }

                finish();
            }
        });
    }

    /**
     * The file URI is built with this activity while the broadcast goes through the given context;
     * the media scanner broadcast indexes the file so it appears in media apps.
     */
    public void scanFileAsync(Context context, String path) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = CommonUtils.getUriForFile(this, new File(path));
        scanIntent.setData(contentUri);
        context.sendBroadcast(scanIntent);
    }

    @Override
    public void startBottomButtonToDisplay() {
    }

    @Override
    public void finishBottomButtonDisplaying() {
    }

    /**
     * A new menu wired to uploadActions is built on each call, with its no-upload section hidden,
     * and dropped below the anchor at half the anchor's layout width.
     */
    public void showHeaderPopwindow(View anchor) {
        TopRightMenu popupView = new TopRightMenu(this);
        popupView.setActionListener(uploadActions);
        popupView.hideNoUploadLayout();

        int offsetY = CommonUtils.dipToPx(this, 0);

        if (!popupView.isShowing()) {
            popupView.showAsDropDown(anchor, anchor.getLayoutParams().width / 2, offsetY);
        } else {
            popupView.dismiss();
        }
    }

    /**
     * Asks for camera and then storage permission in sequence; the chooser opens only when both
     * are granted, and a denial at either step does nothing here.
     */
    private void requestCameraPermission() {
        PermissionChecker.getInstance().requestPermission(this, R.string.permission_prompt_message_camera,
                Manifest.permission.CAMERA, new PermissionChecker.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        PermissionChecker.getInstance().requestPermission(ApproveUploadActivity.this,
                                R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                new PermissionChecker.PermissionCallback() {

                                    @Override
                                    public void onGranted() {
                                        openFileChooser();
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Only the four upload entries (file, camera, onRefresh2 and picture/video) do any work; every
     * other menu callback is empty.
     */
    private class UploadActions implements OperationMenuListener {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onRenameFinished() {

        }

        @Override
        public void onShow() {
        }

        @Override
        public void onMore(View ancor) {

        }

        @Override
        public void onSetSort() {
        }

        @Override
        public void onUploadFile() {
            if (targetFolder == null) {
                return;
            }
            // New uploads are refused once the list holds 200 tasks; the current count is also
            // passed on as currentFileListSize.
            if (taskAdapter.getAllCount() >= 200) {
                ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
                return;
            }
            // Uses the first mounted volume as the local browsing root.
            String mountPoint = StorageBase.getMountedVolumes(ApproveUploadActivity.this).get(0);

            Bundle data = new Bundle();
            data.putBoolean("is_sdcard", false);
            data.putString("remote_url", targetFolder.path);
            data.putString("path_type", targetFolder.pathType);
            data.putString("mount_point", mountPoint);
            data.putLong("currentDir_neid", targetFolder.neid);
            data.putSerializable("box_intent_fileentity", targetFolder);
            data.putInt("currentFileListSize", taskAdapter.getAllCount());
            data.putInt("box_intent_approve_task_approve", 1);
            data.putBoolean("box_intent_approve_chose_upload_path_bar", false);
            // Request code 1 marks the file flow; the picture/video, camera and onRefresh2 flows
            // use 3, 2 and 4.
            ActivityLauncher.openUploadPosition(ApproveUploadActivity.this, data, 1);
        }

        @Override
        public void onNewNote() {
        }

        @Override
        public void onCollection() {

        }

        @Override
        public void onCancelCollection() {
        }

        @Override
        public void onComment() {
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onDelete() {
        }

        @Override
        public void onDownload() {
        }

        @Override
        public void onNewFolder() {
        }

        @Override
        public void onUploadCamera() {
            // The camera flow checks the 200-task cap but not targetFolder, which openFileChooser
            // passes on as it stands.
            if (taskAdapter.getAllCount() >= 200) {
                ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
                return;
            }
            // Runtime permission prompts exist from API 23 (M); on older versions the chooser
            // opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ApproveUploadActivity.this.requestCameraPermission();
            } else {
                openFileChooser();
            }
        }

        @Override
        public void onRefresh2() {
            if (targetFolder == null) {
                return;
            }
            if (taskAdapter.getAllCount() >= 200) {
                ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
                return;
            }
            Bundle data = new Bundle();
            data.putString("remote_url", targetFolder.path);
            data.putString("path_type", targetFolder.pathType);
            data.putLong("currentDir_neid", targetFolder.neid);
            data.putSerializable("box_intent_fileentity", targetFolder);
            data.putInt("currentFileListSize", taskAdapter.getAllCount());
            data.putInt("box_intent_approve_task_approve", 1);
            data.putBoolean("box_intent_approve_chose_upload_path_bar", false);
            ActivityLauncher.openUploadPosition(ApproveUploadActivity.this, data, 4);
        }

        @Override
        public void onNewTxt() {
        }

        @Override
        public void onNewTemplateFolder() {

        }

        @Override
        public void onUploadPicOrVideo() {
            if (targetFolder == null) {
                return;
            }
            if (taskAdapter.getAllCount() >= 200) {
                ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
                return;
            }
            Bundle data = new Bundle();
            data.putString("remote_url", targetFolder.path);
            data.putString("path_type", targetFolder.pathType);
            data.putLong("currentDir_neid", targetFolder.neid);
            data.putSerializable("box_intent_fileentity", targetFolder);
            data.putInt("currentFileListSize", taskAdapter.getAllCount());
            data.putInt("box_intent_approve_task_approve", 1);
            data.putBoolean("box_intent_approve_chose_upload_path_bar", false);
            ActivityLauncher.openUploadPosition(ApproveUploadActivity.this, data, 3);
        }

        @Override
        public void onUpdateOffline() {

        }

        @Override
        public void onCancelOffline() {

        }

    }


    /**
     * Unlike the other flows it sends the folder under "parent_file" and omits remote_url and
     * path_type, opening with request code 2.
     */
    private void openFileChooser() {
        Bundle data = new Bundle();
        data.putSerializable("parent_file", targetFolder);
        data.putInt("box_intent_approve_task_approve", 1);
        data.putBoolean("box_intent_approve_chose_upload_path_bar", false);
        ActivityLauncher.openUploadPosition(this, data, 2);
    }

    /**
     * Only acts when no folder came in the intent: a stub holding parentNeid with path type
     * "share_in" is sent for metadata, and the reply becomes targetFolder and is saved locally.
     */
    private void loadTargetFolder() {
        if (targetFolder == null) {
            FileEntity file = new FileEntity();
            file.neid = parentNeid;
            file.pathType = "share_in";
            approveController.getMetadataPageInfo(file, new FileOperationHelper.MetadataCallback() {
                @Override
                public void onResult(JSONObject result) {
                    targetFolder = FileEntity.fromJson(result);
                    targetFolder.saveOrUpdate();

                    // Must run after targetFolder is set, because each created task copies its
                    // remote path and ids from it.
                    createUploadTasks();
                }
            });


        }

    }

    /**
     * Rebuilds the adapter from storage on every call, so tasks added or removed by any path show
     * up consistently.
     */
    private void refreshTaskList() {

        taskAdapter.clearAll();
        taskAdapter.clearLists();

        List<TaskInfo> allTask = TaskInfo.selectAll(ContextBase.userId, transferDirection, 1);
        for (TaskInfo info : allTask) {
            taskAdapter.addTask(info);
        }
        notifyAdapterDataChanged();
        taskAdapter.updatePauseButton();
        // Next is enabled only when no task is in progress and the list is not empty: 3 tasks with
        // 1 in progress disables it, and 0 tasks disables it too, even though no task is then in
        // progress.
        if (taskAdapter.getIngTaskCount() == 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        if (taskAdapter.getCount() == 0) {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Must run before registerTask and refreshTaskList, since both rely on taskAdapter and
     * nextButton being set.
     */
    private void initViews() {

        ContextBase.getInstance();
        transportListView = (ListView) findViewById(R.id.transport_listview);
        // Transport type 1 matches transferDirection, so the adapter shows upload tasks.
        taskAdapter = new TransferListAdapter(this, true);
        taskAdapter.setTransportType(1);
        emptyView = findViewById(R.id.empty_view);
        moreButton = (ImageView) findViewById(R.id.iv_upload_more);
        RelativeLayout relNext = (RelativeLayout) findViewById(R.id.rel_next);
        nextButton = (TextView) findViewById(R.id.tv_next);
        approvalMenu = (PrivateLinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        approvalMenu.setOnApprovalInfoListener(this);
        backButton = (ImageButton) findViewById(R.id.back);

        // The dialog cannot be dismissed by back or outside touches; onDestroy shows it while rows
        // are deleted.
        loadingDialog = new Dialog(this, R.style.noback_dialog);
        loadingDialog.setContentView(R.layout.loading_dialog_content_view);
        loadingDialog.setOwnerActivity(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        transportListView.setAdapter(taskAdapter);
        transportListView.setEmptyView(emptyView);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHeaderPopwindow(moreButton);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads the approvers for approveId and passes the "result" array to the approval
                // menu before opening or closing it; its submit comes back through onapprovalInfo.
                approveController.approveGetUsers(approveId, 1, new FileOperationHelper.ApproveUsersCallback() {
                    @Override
                    public void onApproversLoaded(JSONObject result) {
                        approvalMenu.setApprovalUsrsInfo(result.optJSONArray("result"));
                        approvalMenu.toggleMenu();
                    }
                });
            }
        });

    }

    /**
     * Turns the passed JSON array into upload task rows; an empty or null string creates none, and
     * malformed JSON is only logged, leaving the list unchanged.
     */
    private void createUploadTasks() {
        if (!StringUtils.isEmpty(fileArrayJson)) {
            try {
                JSONArray jsonArray = new JSONArray(fileArrayJson);

                List<FileEntity> uploadArray = FileEntity.fromJsonArray(jsonArray);
                for (FileEntity entity : uploadArray) {
                    TaskInfo info = new TaskInfo();
                    // The local path serves as both id and local_path; remote path, path type and
                    // ids all come from targetFolder.
                    info.id = entity.path;
                    info.direction = TaskInfo.Direction.U.toString();
                    info.local_path = entity.path;
                    info.remote_path = targetFolder.path;
                    // Rows are stored already in state 16 with the completed text and isApprove
                    // set to 1, so they appear as finished rather than being queued.
                    info.state = 16;
                    info.time = System.currentTimeMillis();
                    info.uid = ContextBase.userId;
                    info.path_type = targetFolder.pathType;
                    info.from = targetFolder.from;
                    info.prefix_neid = targetFolder.prefix_neid;
                    info.neid = targetFolder.neid;
                    info.length = entity.bytes;
                    info.completedTime = getResources().getString(R.string.approve_upload_state_completed);
                    info.isApprove = 1;
                    info.insert();
                }
                refreshTaskList();

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Direction is compared against the enum's string form: "D" with transferDirection 0 or "U"
     * with 1 counts as this page's task.
     */
    private boolean isCurrentModeTask(TaskInfo task) {
        return ((task.direction.equals(TaskInfo.Direction.D.toString()) && transferDirection == 0)
                || (task.direction.equals(TaskInfo.Direction.U.toString()) && transferDirection == 1));
    }
}
