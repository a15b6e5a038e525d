/*
 * Drives one row of the transfer-task list. The constructor looks up the row's child views once,
 * and bind fills them from a TaskInfo. bind then dispatches on the task's numeric state to
 * showPaused, showWaiting, showInProgress, showCompleted or showError. Those methods switch
 * between the in-progress and completed layouts, set the status icon, text and colour, and tell
 * the BackgroundProgressView which phase it is in. The selectMode and linkMode flags are fixed at
 * construction and change what bind and showCompleted display. Every public display method does
 * nothing unless the constructor received a non-null view.
 */
package com.zalsatec.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.regex.Pattern;

/**
 * 在传输管理页面，对item 布局中的View 的控制，如状态、封装进度条
 */
public class TransferViewHolder {

    /**
     * True only after every view field has been looked up; it guards each display method, so a
     * holder built from a null view never touches its null fields.
     */
    private boolean ready = false;

    public LinearLayout itemLayout = null;

    public TextView title = null;

    public BackgroundProgressView progress = null;

    public ImageView typeIcon = null;

    public LinearLayout ingLayout = null;

    public ImageView statusIcon = null;

    public TextView statusText = null;

    public TextView processText = null;

    public TextView speedText = null;

    public LinearLayout completedLayout = null;

    public TextView completedTimeText = null;

    public TextView sizeText = null;

    public CheckBox selectBox = null;

    public ImageView moreIcon = null;

    private boolean selectMode = false;

    private boolean linkMode = false;

    /**
     * selectMode makes bind show the checkbox and hide the speed line and the more icon; linkMode
     * makes completed uploads show their time and size instead of their destination.
     */
    public TransferViewHolder(View convertView, boolean selectMode, boolean linkMode) {
        super();
        if (null != convertView) {
            this.selectMode = selectMode;
            this.linkMode = linkMode;

            itemLayout = convertView.findViewById(R.id.ll_task_info);
            title = convertView.findViewById(R.id.title);
            progress = convertView.findViewById(R.id.progress);
            typeIcon = convertView.findViewById(R.id.iv_type_icon);
            ingLayout = convertView.findViewById(R.id.task_ing_layout);
            statusIcon = convertView.findViewById(R.id.task_status_icon);
            statusText = convertView.findViewById(R.id.task_status);
            processText = convertView.findViewById(R.id.task_process);
            speedText = convertView.findViewById(R.id.task_speed);
            completedLayout = convertView.findViewById(R.id.task_completed_layout);
            completedTimeText = convertView.findViewById(R.id.task_completed_time);
            sizeText = convertView.findViewById(R.id.task_size);
            selectBox = convertView.findViewById(R.id.item_select);
            moreIcon = convertView.findViewById(R.id.iv_item_more);

            ready = true;
        }

    }

    /**
     * Paused and waiting share the in-progress layout and the waiting colour, and both hide the
     * speed line and the completed layout; they differ only in icon, label and progress phase.
     */
    public void showPaused() {
        if (ready) {
            ingLayout.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.GONE);
            completedLayout.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.icon_task_pause);
            statusText.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_waiting_color));
            statusText.setText(R.string.task_paused);

            progress.onPaused();
        }
    }

    public void showWaiting() {
        if (ready) {
            ingLayout.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.GONE);
            completedLayout.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.icon_task_waiting);
            statusText.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_waiting_color));
            statusText.setText(R.string.task_waiting);

            progress.onWaiting();
        }
    }

    public void showInProgress(TaskInfo item) {
        if (ready) {
            ingLayout.setVisibility(View.VISIBLE);
            completedLayout.setVisibility(View.GONE);
            // Any direction other than the string form of Direction.D is treated as an upload;
            // both branches use the same text colour and differ only in icon and label.
            if (item.direction.equals(TaskInfo.Direction.D.toString())) {
                statusIcon.setImageResource(R.drawable.icon_task_download);
                statusText.setTextColor(AppContext.getInstance().getResources()
                        .getColor(R.color.transport_upload_to_color));
            }
            else {
                statusIcon.setImageResource(R.drawable.icon_task_upload);
                statusText.setTextColor(AppContext.getInstance().getResources()
                        .getColor(R.color.transport_upload_to_color));
            }
            if (item.direction.equals(TaskInfo.Direction.D.toString())) {
                statusText.setText(R.string.task_downloading);
            }
            else {
                statusText.setText(R.string.task_uploading);
            }

            progress.onWorking();
        }
    }

    public void bind(TaskInfo item) {
        if (ready) {

            title.setText(item.getFullFileName());
            // The type icon normally comes from the extension of item.id; when that extension is a
            // positive integer without a leading zero, such as "12", the whole id, path-encoded
            // and prefixed with a slash, goes to the icon lookup instead.
            String fileExtension = FileTypeUtils.getFileExtension(item.id);

            boolean isNumber = Pattern.compile("^[1-9]\\d*").matcher(fileExtension).matches();
            int iconResId =  isNumber ? ResourceUtil.getIconByExtension("/" + StringUtils.encodePathSegments(item.id)) : ResourceUtil.getIconByExtension(fileExtension);
            // Any non-zero isFolderTask shows the folder icon whatever the extension is.
            if (item.isFolderTask == 0) {
                typeIcon.setImageResource(iconResId);
            }
            else {
                typeIcon.setImageResource(R.drawable.img_folder);
            }

            long position = item.position;
            long length = item.length;

            // State 16 shows the completed layout with the total size; every other state shows the
            // in-progress layout.
            if (item.state == 16) {

                completedLayout.setVisibility(View.VISIBLE);
                ingLayout.setVisibility(View.GONE);
                sizeText.setText(StorageBase.formatSize(item.length));

            } else {
                completedLayout.setVisibility(View.GONE);
                ingLayout.setVisibility(View.VISIBLE);
                // State 2 leaves the byte counter as it was; for other states the counter is
                // capped at the total, so a position past the length still reads length/length.
                if (item.state != 2) {
                    processText.setVisibility(View.VISIBLE);
                    if (item.position < item.length)
                        processText.setText(StorageBase.formatSize(item.position) + "/" + StorageBase.formatSize(item.length));
                    else
                        processText.setText(StorageBase.formatSize(item.length) + "/" + StorageBase.formatSize(item.length));
                    // Only state 4 shows the speed line here, formatted as twice item.speed with
                    // no decimals and a /s suffix.
                    if (item.state == 4) {
                        speedText.setVisibility(View.VISIBLE);
                        speedText.setText(StorageBase.formatSizeWithPrefix(item.speed * 2L, "%.0f ") + "/s");
                    }
                }
            }

            // These visibility settings run after the state-specific ones above, so outside select
            // mode the speed line is made visible for every state; the more icon appears only on
            // completed downloads.
            if (!selectMode) {
                selectBox.setVisibility(View.GONE);
                speedText.setVisibility(View.VISIBLE);

                if (item.state == 16 && item.direction.equals(TaskInfo.Direction.D.toString())) {
                    moreIcon.setVisibility(View.VISIBLE);
                } else {
                    moreIcon.setVisibility(View.GONE);
                }
            } else {
                selectBox.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.GONE);
                moreIcon.setVisibility(View.GONE);
            }

            // The bar runs from 0 to 100, and the percentage is computed in long arithmetic before
            // the cast, so 512 of 2048 bytes gives 25; a length of zero or less gives 0 instead of
            // dividing by zero.
            progress.setMax(100.0F);
            if (length > 0) {
                progress.setProgress((int) ((100 * position) / length));
            } else {
                progress.setProgress(0.0F);
            }

            // The state code picks the status view last: 8 paused, 2 waiting, 16 completed, 64
            // error, 4 transferring. Any other code leaves the status text and progress phase as
            // they already were.
            if (item.state == 8) {
                showPaused();
            } else if (item.state == 2) {
                showWaiting();
            } else if (item.state == 16) {
                showCompleted(item);
            } else if (item.state == 64) {
                showError(item);
            } else if (item.state == 4) {
                showInProgress(item);
            }
        }
    }

    public void showCompleted(TaskInfo item) {
        if (ready) {
            ingLayout.setVisibility(View.GONE);
            completedLayout.setVisibility(View.VISIBLE);

            // If the passed item has no completion time, the stored record with the same id and
            // uid is read via TaskInfo.select; when none is found the text stays empty.
            String completedTime = "";

            if (StringUtils.isEmpty(item.completedTime)) {
                TaskInfo taskInfo = TaskInfo.select(item.id, item.uid);
                if (taskInfo != null) {
                    completedTime = taskInfo.completedTime;
                }
            } else {
                completedTime = item.completedTime;
            }

            // Downloads, and uploads in link mode, show time and size; other uploads show a fixed
            // upload-to label, with the space type name followed by the remote path in the size
            // field.
            if (item.direction.equals(TaskInfo.Direction.D.toString())) {
                completedTimeText.setText(completedTime);
                sizeText.setText(StorageBase.formatSize(item.length));
                sizeText.setTextColor(AppContext.getInstance().getResources()
                        .getColor(R.color.transport_waiting_color));
            } else {
                if (linkMode) {
                    completedTimeText.setText(completedTime);
                    sizeText.setText(StorageBase.formatSize(item.length));
                    sizeText.setTextColor(AppContext.getInstance().getResources()
                            .getColor(R.color.transport_waiting_color));
                } else {
                    completedTimeText.setText(AppContext.getInstance().getResources().getString(R.string.transport_upload_to));
                    sizeText.setTextColor(AppContext.getInstance().getResources()
                            .getColor(R.color.transport_upload_to_color));
                    sizeText.setText(CommonUtils.getSpaceTypeName(AppContext.getInstance(), item.path_type) + item.remote_path);
                }

            }

            progress.onFinished();
        }
    }

    /**
     * Shows the task's own error text in the error colour and hides the byte counter and speed
     * line.
     */
    public void showError(TaskInfo item) {
        if (ready) {
            ingLayout.setVisibility(View.VISIBLE);
            completedLayout.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.icon_task_error);
            statusText.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_error_color));
            statusText.setText(item.error);
            processText.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);

            progress.onFailed();
        }
    }

}
