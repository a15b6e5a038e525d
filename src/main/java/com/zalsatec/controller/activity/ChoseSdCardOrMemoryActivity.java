/*
 * Lets the user choose internal memory or the SD card as the local side of a transfer, then opens
 * the upload or download folder picker for that storage. onCreate lists the storage paths, hides
 * the options that have no matching mount point, and copies the remote URL, path type, folder id
 * and approve-task id from the incoming intent. onClick forwards those values unchanged together
 * with the selected mount point. The first mount point is treated as internal memory and the
 * second as the SD card.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.uploadmodule.controller.activity.ChoseUploadPositionActivity;

import java.util.List;

public class ChoseSdCardOrMemoryActivity extends BaseFragmentActivity {
    private View memoryView = null;
    private View sdCardView = null;
    private ImageView backView = null;
    private TextView titleView = null;
    private boolean isUpload = false;
    /**
     * Index 0 is used as internal memory and index 1 as the SD card.
     */
    private List<String> mountPoints;
    private String remoteUrl;
    private String pathType;
    /**
     * Defaults to -1 when the caller sends no folder id and is passed on as is.
     */
    private int currentDirId;
    private int approveTaskId;

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.chose_sdcard:
                // A size below 2 means there is no second mount point for the SD card; the early
                // return after the toast keeps this chooser open.
                if (mountPoints.isEmpty() || this.mountPoints.size() < 2) {
                    Toast.makeText(this.context, R.string.storage_card_not_found, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String path = this.mountPoints.get(1);
                    // A card that is listed but not mounted gets a different message from one that
                    // is missing entirely.
                    if (!StorageBase.isPointMounted(this, path)) {
                        Toast.makeText(this.context, R.string.storage_card_not_ready, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        bundle = new Bundle();
                        bundle.putBoolean("is_sdcard", true);
                        bundle.putString("remote_url", remoteUrl);
                        bundle.putString("path_type", this.pathType);
                        bundle.putString("mount_point", path);
                        bundle.putInt("currentDir_neid", this.currentDirId);
                        bundle.putInt("box_intent_approve_task_approve", approveTaskId);
                        // isUpload selects the upload picker; otherwise the download picker opens,
                        // and it reads is_sdcard and mount_point from these extras.
                        this.startActivity(new Intent(this, this.isUpload ? ChoseUploadPositionActivity.class : ChoseDownloadPositionActivity.class).putExtras(bundle));
                    }
                }
                break;
            case R.id.chose_memory:
                if (mountPoints.isEmpty()) {
                    Toast.makeText(this.context, R.string.inter_storage_not_found, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String path = this.mountPoints.get(0);
                    if (!StorageBase.isPointMounted(this, path)) {
                        Toast.makeText(this.context, R.string.inter_storage_not_ready, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bundle = new Bundle();
                    bundle.putBoolean("is_sdcard", false);
                    bundle.putString("remote_url", remoteUrl);
                    bundle.putString("path_type", this.pathType);
                    bundle.putString("mount_point", path);
                    bundle.putInt("currentDir_neid", this.currentDirId);
                    bundle.putInt("box_intent_approve_task_approve", approveTaskId);
                    this.startActivity(new Intent(this, this.isUpload ? ChoseUploadPositionActivity.class : ChoseDownloadPositionActivity.class).putExtras(bundle));
                }
                break;
            default:
                break;
        }
        // Reached after a successful launch and also for the back view through default, so both
        // close this chooser; the early returns above skip it.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chose_sdcard_or_memory);
        this.mountPoints = StorageBase.listStoragePath(this);
        this.memoryView = this.findViewById(R.id.chose_memory);
        this.sdCardView = this.findViewById(R.id.chose_sdcard);
        this.backView = (ImageView) this.findViewById(R.id.back);
        this.titleView = (TextView) this.findViewById(android.support.v4.R.id.title);
        // With no mount points both options are hidden; with exactly one, only the SD card option
        // is hidden, matching the index checks in onClick.
        if (this.mountPoints.isEmpty()) {
            this.memoryView.setVisibility(View.GONE);
            this.sdCardView.setVisibility(View.GONE);
        } else if (this.mountPoints.size() == 1) {
            this.sdCardView.setVisibility(View.GONE);
        }

        this.memoryView.setOnClickListener(this);
        this.sdCardView.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        // getExtras() is dereferenced directly, so callers must start this activity with extras.
        this.isUpload = this.getIntent().getExtras().getBoolean("is_upload");
        this.remoteUrl = this.getIntent().getStringExtra("remote_url");
        this.pathType = this.getIntent().getStringExtra("path_type");
        this.currentDirId = this.getIntent().getIntExtra("currentDir_neid", -1);
        this.approveTaskId = this.getIntent().getIntExtra("box_intent_approve_task_approve", 0);
        // Downloads keep the title from the layout; only uploads replace it.
        if (this.isUpload) {
            this.titleView.setText(R.string.select_upload_position);
        }

    }
}
