/*
 * A bottom bar that shows the chosen upload folder, lets the user pick another, and on confirm
 * turns the checked items into upload tasks. The host supplies the items through setDates, the
 * folder through setDestFile and optional approval limits through setUploadLimits before confirm
 * is pressed. On confirm the bar checks the network, then asks FileOperationHelper for the
 * folder's approval policy. With approval it either opens the approval dialog or creates an
 * approval task whose snapshot folder becomes the destination; without it, it queues tasks itself
 * for picture uploads or hands the folder to UploadListener. A successful queue finishes the host
 * activity.
 */
package com.zalsatec.uploadmodule.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.BitFlags;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baseview.ApproveDialogActivity;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.controller.activity.ChoseUploadPathActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoseUploadPathBar extends LinearLayout {

    private Activity activity;
    private UploadListener uploadListener;
    private RelativeLayout uploadPathLayout;
    private TextView uploadPathText;
    private Button sureButton;

    /**
     * Stays null until setDestFile is called; createApproveTask later replaces it with the
     * snapshot folder returned by the server.
     */
    private FileEntity destFile;    //选择的上传路径

    /**
     * Holds the caller's list itself, not a copy, so check marks changed on those items later are
     * seen by getSelectedItems; the initial empty list means nothing is selected.
     */
    private List<? extends PreviewFileInfo> dataList = new ArrayList<>();   //选择上传文件或图片

    private FileOperationHelper uploadController;

    /**
     * Picks the no-approval path on confirm: true queues tasks in this bar, false hands the folder
     * to uploadListener.
     */
    private boolean isPicUpload = false;

    private PreferenceStore preferences = PreferenceStore.getInstance();

    /**
     * 审批策略下上传限制参数 approveType和uploadedCount
     */
    private int uploadedCount;
    /**
     * approveType 1 turns on the 200-file cap in uploadSelectedItems and is copied into each
     * task's isApprove; with uploadedCount 150 and 60 items selected the total is 210, so the
     * upload is refused.
     */
    private int approveType;

    /**
     * Upload receives the folder when confirm needs no approval and isPicUpload is false;
     * UploadFinish runs after tasks are queued, just before the activity finishes.
     */
    public interface UploadListener {
        void Upload(FileEntity destFile);

        void UploadFinish();
    }

    public ChoseUploadPathBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ChoseUploadPathBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChoseUploadPathBar(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Builds a new list on each call with only the checked items, in dataList order; an empty
     * result means nothing is checked.
     */
    public List<PreviewFileInfo> getSelectedItems() {
        List<PreviewFileInfo> selectList = new ArrayList<>();
        for (PreviewFileInfo file : dataList) {
            if (file.isChecked()) {
                selectList.add(file);
            }
        }
        return selectList;
    }

    public void setButtonEnable(boolean enable) {
        sureButton.setEnabled(enable);
    }

    public void setDates(List<? extends PreviewFileInfo> datas) {
        this.dataList = datas;
    }

    /**
     * 设置上传路径
     */
    public void setDestFile(FileEntity destFile) {
        // destFile must not be null, since its path and pathType are read right away.
        this.destFile = destFile;

        uploadPathText.setText(CommonUtils.getDisplayName(activity, this.destFile.path, this.destFile.pathType));


        // The confirm button follows canUploadFile for the new folder, so a folder it rejects
        // disables confirm.
        if (uploadController.canUploadFile(this.destFile)) {
            setButtonEnable(true);
        } else {
            setButtonEnable(false);
        }
    }


    public void setIsPicUpload(boolean isPicUpload) {
        this.isPicUpload = isPicUpload;
    }

    /**
     * 选择上传(非图片)回调通知
     */
    public void setUploadOperationListenr(UploadListener uploadOpListener) {
        uploadListener = uploadOpListener;
    }

    /**
     * 设置选择上传位置按钮是否可以点击
     */
    public void setUploadPathEnable(boolean enable) {
        uploadPathLayout.setEnabled(enable);
    }

    private void initViews(Context context) {
        // The cast requires an Activity context; the activity is used to start screens and to
        // finish this one after queuing.
        activity = (Activity) context;
        uploadController = new FileOperationHelper(activity, null);
        View.inflate(context, R.layout.layout_incloude_chose_upload_path, this);

        //选择上传路径
        uploadPathLayout = (RelativeLayout) this.findViewById(R.id.rel_upload_path);

        uploadPathText = (TextView) this.findViewById(R.id.tv_upload_path);

        sureButton = (Button) this.findViewById(R.id.sure);

        uploadPathLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChoseUploadPathActivity.class);
                intent.putExtra("box_intent_chose_enterprise_or_personal",
                        PreferenceStore.getInstance().getUserLocalQuota());
                // Request code 0; the picked folder returns through the host activity's
                // onActivityResult, not through this view.
                activity.startActivityForResult(intent, 0);
            }
        });


        sureButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network nothing is sent; the user sees a toast and can press confirm
                // again.
                if (!NetworkChecker.isNetworkAvailable(activity)) {
                    ContextBase.getInstance().showToastShort(
                            R.string.text_emptyview_no_net);
                    return;
                }

                uploadController.approveIsExistPolicy(destFile, new FileOperationHelper.ApprovalPolicyCallback() {
                    @Override
                    public void onPolicyLoaded(int policyFlags, long approveId, int maxFileAmount, int maxIndividualSize) {
                        // When isFlagBit2 is true the upload goes through approval instead of
                        // being queued directly.
                        if (BitFlags.isFlagBit2(policyFlags)) {
                            // With the hint preference on, the approval dialog activity takes over
                            // with the approval id, folder and selected items, and this screen
                            // finishes without queuing anything.
                            if (preferences.getHintApproveDialog()) {
                                Intent intent = new Intent(activity, ApproveDialogActivity.class);
                                intent.putExtra("box_intent_approve_id", (int) approveId);
                                intent.putExtra("box_intent_approve_upload_targetfloder", destFile);
                                intent.putExtra("box_intent_approve_select_list", (Serializable) getSelectedItems());
                                activity.startActivity(intent);
                                // Zero for both animations, so the switch to the dialog shows no
                                // transition.
                                activity.overridePendingTransition(0, 0);
                                activity.finish();
                            } else {
                                // Setting approveType before createApproveTask turns on the
                                // 200-file cap and marks every queued task as an approval upload.
                                approveType = 1;
                                createApproveTask(approveId);
                            }
                        } else {
                            if (isPicUpload) {
                                uploadSelectedItems();
                            } else {
                                if (uploadListener != null) {
                                    uploadListener.Upload(destFile);
                                }
                            }
                        }

                    }
                });

            }
        });
    }

    /**
     * Checks the same limits as uploadSelectedItems before any server call, so a selection that
     * would be refused never creates an approval task.
     */
    public void createApproveTask(final long approveId) {
        List<PreviewFileInfo> selected = getSelectedItems();
        if (selected.isEmpty() || selected.size() > 999
                || (approveType == 1 && (uploadedCount + selected.size()) > 200)) {
            // uploadSelectedItems shows the matching message and queues nothing.
            uploadSelectedItems();
            return;
        }
        uploadController.approveCreateUploadTask(destFile, new FileOperationHelper.ApproveUploadCallback() {
            @Override
            public void onUploadApproved(JSONObject result) {
                // optInt yields 0 when task_id is absent.
                final int taskId = result.optInt("task_id");
                final FileEntity fileEntity = new FileEntity();
                // An empty snapshot_neid maps to neid 0; any other value must parse as a long or
                // parseLong throws.
                if (StringUtils.isEmpty(result.optString("snapshot_neid"))) {
                    fileEntity.neid = 0L;
                } else {
                    fileEntity.neid = Long.parseLong(result.optString("snapshot_neid"));
                }
                fileEntity.pathType = "share_in";
                uploadController.getMetadataPageInfo(fileEntity, new FileOperationHelper.MetadataCallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        // The snapshot folder's metadata, saved locally, becomes the new destFile,
                        // so the queued tasks target the snapshot rather than the folder the user
                        // picked.
                        FileEntity targetfile = FileEntity.fromJson(result);
                        targetfile.saveOrUpdate();
                        destFile = targetfile;
                        uploadSelectedItems();
                        // uploadSelectedItems finishes the activity only after queuing; if it
                        // returned early (limit hit or transfer manager not connected), the
                        // approval upload page is not opened.
                        if (!activity.isFinishing()) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putLong("box_intent_approve_upload_neid", fileEntity.neid);
                        bundle.putInt("box_intent_approve_upload_taskid", taskId);
                        bundle.putInt("box_intent_approve_id", (int) approveId);
                        bundle.putInt("box_intent_approve_upload_type", 1);
                        bundle.putSerializable("box_intent_approve_upload_targetfloder", targetfile);
                        bundle.putBoolean("box_intent_approve_call_upload_page", false);
                        ActivityLauncher.openApproveUpload(activity, bundle);
                    }
                });
            }
        });
    }

    /**
     * 设置审批上传限制参数
     */
    public void setUploadLimits(int uploadedCount, int approveType) {
        this.uploadedCount = uploadedCount;
        this.approveType = approveType;
    }

    /**
     * Validates the selection, builds one task per checked item aimed at destFile, queues them and
     * finishes the activity; every early return leaves the screen open.
     */
    void uploadSelectedItems() {

        List<TaskInfo> tasks = new ArrayList<TaskInfo>();
        TaskInfo task;
        List<PreviewFileInfo> selected = getSelectedItems();
        if (selected.size() == 0) {
            Toast.makeText(activity, R.string.please_select_an_file, Toast.LENGTH_SHORT).show();
            return;
        }
        // 999 items is the most one upload accepts; selecting 1000 shows the limit message
        // instead.
        if (selected.size() > 999) {
            String content = String.format(activity.getString(R.string.text_select_most), 999);
            ContextBase.getInstance().showToastShort(content);
            return;
        }
        // 审批上传时文件总数不能超过200
        if (approveType == 1 && (uploadedCount + selected.size()) > 200) {
            ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
            return;
        }
        // Read once so the whole batch targets the same folder even if destFile is replaced later.
        FileEntity destFile = this.destFile;

        String prefix = PreferenceStore.getInstance().getPrefixOfUploadingPicture();

        for (PreviewFileInfo info : selected) {
            if (info.isChecked()) {
                task = new TaskInfo();
                // The local path doubles as the task id, so two items with the same path get the
                // same id.
                task.id = info.getPath();
                task.direction = TaskInfo.Direction.U.toString();
                task.local_path = info.getPath();
                task.remote_path = destFile.path;
                task.state = 1;
                task.time = System.currentTimeMillis();
                task.uid = ContextBase.userId;
                task.path_type = destFile.pathType;
                task.from = destFile.from;
                task.prefix_neid = destFile.prefix_neid;
                task.neid = destFile.neid;
                // Each upload name is the stored picture-upload prefix followed by the task's own
                // upload name.
                task.upload_name = prefix + task.getUpladName();
                task.isOnlineTask = 2;
                task.isApprove = approveType;
                tasks.add(task);
            }
        }

        if (!tasks.isEmpty()) {
            // If the transfer manager is not connected the tasks are not queued, the user is told,
            // and the activity stays open so the upload can be confirmed again.
            if (TransmissionManager.getInstance().isConnected()) {
                TransmissionManager.getInstance().addTasks(tasks);
            } else {
                ContextBase.getInstance().showToastShort(R.string.error_catch);
                return;
            }
        }
        if (uploadListener != null) {
            uploadListener.UploadFinish();
        }
        activity.finish();
    }
}
