/*
 * Caches the child views of one transfer-list row and paints a TaskInfo onto them. The constructor
 * looks the views up once and marks the holder ready; every other method does nothing until then,
 * so a holder built from a null view stays inert. setData sets title, icon, layout, sizes and
 * progress, then hands off to one state method chosen by the numeric task state, and those methods
 * can also be called on their own. The manage flag and the approve-upload flag, fixed at
 * construction, change which controls show and what a finished upload displays.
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
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.regex.Pattern;

/**
 * The type View holder new.
 * 传输页面的列表的视图类
 */
public class ViewHolderNew {
    /**
     * The Title text.
     * 文件名控件
     */
    public TextView titleText = null;
    /**
     * The Progress bar.
     * 进度条控件
     */
    public BackgroundProgressView progressBar = null;
    /**
     * The Type icon.
     * 文件类型图标控件
     */
    public ImageView typeIcon = null;
    /**
     * The Task ing layout.
     * 文件传输进行中的时候，视图中用于显示传输状态的layout
     */
    public LinearLayout taskIngLayout = null;
    /**
     * The Task status icon.
     * 文件传输状态图标
     */
    public ImageView taskStatusIcon = null;
    /**
     * The Task status.
     * 文件传输状态（如暂停中，等待中，失败）
     */
    public TextView taskStatus = null;
    /**
     * The Task process.
     * 文件传输进度信息（已传输/总大小）
     */
    public TextView taskProcess = null;
    /**
     * The Task speed.
     * 文件传输速度
     */
    public TextView taskSpeed = null;
    /**
     * The Task complete layout.
     * 文件传完成以后，视图中用于显示传输状态的layout
     */
    public LinearLayout taskCompleteLayout = null;
    /**
     * 传输完成时间
     */
    public TextView taskCompleteTime = null;
    /**
     * 传输文件大小
     */
    public TextView taskSize = null;
    /**
     * 多选框
     */
    public CheckBox item_select = null;

    /**
     * 更多操作按钮
     */
    public ImageView itemMore = null;
    /**
     * 初始化标志位
     */
    private boolean hasInited = false;
    /**
     * 文件传输页面管理标志位: true --- 可以操作多选框 false --- 不可以操作多选框
     */
    private boolean mIsManage = false;

    /**
     * 审批文件上传界面: true --- 是审批文件上传界面 false --- 不是审批文件上传界面
     */
    private boolean mIsApproveUpload = false;

    /**
     * 文件传输管理项布局控件整体
     */
    public LinearLayout taskInfoView;

    /**
     * Progress bar scale: setData always sets the maximum to 100 and writes a whole percentage, or
     * the minimum when the length is 0 or less.
     */
    private static final int PROGRESS_MIN = 0;
    private static final int PROGRESS_MAX = 100;

    /**
     * 构造方法
     *@param view listView的每一项View，用于获取具体的ui控件
     */
    /*
    * taskInfoView : 文件传输管理项布局控件整体
    * mIsManage   : 文件传输页面管理标志位; true --- 文件传输管理界面
    * mIsApproveUpload : 审批文件上传界面标志位; true --- 审批文件上传界面
    * */
    public ViewHolderNew(View view, boolean isManage, boolean isApproveUpload) {
        // A null view leaves every widget field null and hasInited false, which turns every other
        // method into a no-op.
        if (view != null) {
            mIsManage = isManage;
            mIsApproveUpload = isApproveUpload;
            taskInfoView = (LinearLayout) view.findViewById(R.id.ll_task_info);
            titleText = (TextView) view.findViewById(R.id.title);
            progressBar = (BackgroundProgressView) view.findViewById(R.id.progress);
            typeIcon = (ImageView) view.findViewById(R.id.iv_type_icon);
            taskIngLayout = (LinearLayout) view.findViewById(R.id.task_ing_layout);
            taskStatusIcon = (ImageView) view.findViewById(R.id.task_status_icon);
            taskStatus = (TextView) view.findViewById(R.id.task_status);
            taskProcess = (TextView) view.findViewById(R.id.task_process);
            taskSpeed = (TextView) view.findViewById(R.id.task_speed);
            taskCompleteLayout = (LinearLayout) view.findViewById(R.id.task_completed_layout);
            taskCompleteTime = (TextView) view.findViewById(R.id.task_completed_time);
            taskSize = (TextView) view.findViewById(R.id.task_size);
            item_select = (CheckBox) view.findViewById(R.id.item_select);
            itemMore = (ImageView) view.findViewById(R.id.iv_item_more);
            // Set only after all lookups, so passing the guard in the other methods means the
            // widgets have been fetched.
            hasInited = true;
        }
    }

    /**
     * 设置对应的数据TaskInfo显示在对应的ui上
     * 任务状态: 2 --- 等待中; 4 --- 执行中; 8 --- 暂停中; 16 --- 完成; 64 --- 失败
     */
    public void setData(TaskInfo info) {
        if (hasInited) {
            titleText.setText(info.getFullFileName());
            int fileIcon;
            String extension = FileTypeUtils.getFileExtension(info.id);
            // Matches an extension made only of digits with no leading zero, e.g. "42" but not
            // "042" or "pdf"; in that case the icon is looked up by the encoded id prefixed with
            // "/" rather than by the extension.
            Pattern pattern = Pattern.compile("^[1-9]\\d*");
            if (pattern.matcher(extension).matches()) {
                fileIcon = ResourceUtil.getResId("/".concat(StringUtils.encodePath(info.id)));
            } else {
                fileIcon = ResourceUtil.getResId(extension);
            }
            // A value of 0 uses the per-type file icon; any other value uses the folder image,
            // though fileIcon is still computed.
            if (info.isFolderTask == 0) {
                typeIcon.setImageResource(fileIcon);
            } else {
                typeIcon.setImageResource(R.drawable.img_folder);
            }

            long progress = info.position;
            long processLength = info.length;
            if (info.state == 16) {
                taskCompleteLayout.setVisibility(View.VISIBLE);
                taskIngLayout.setVisibility(View.GONE);
                taskSize.setText(StorageBase.toUnit(info.length));
            } else {
                taskCompleteLayout.setVisibility(View.GONE);
                taskIngLayout.setVisibility(View.VISIBLE);

                // State 2 (waiting) leaves the process text and its visibility as they were; other
                // unfinished states make it visible here.
                if (info.state != 2) {
                    taskProcess.setVisibility(View.VISIBLE);
                    // The transferred amount is capped at the total for display: position 1200
                    // with length 1000 shows the total on both sides.
                    if (info.position < info.length) {
                        taskProcess.setText(StorageBase.toUnit(info.position) + "/" + StorageBase.toUnit(info.length));
                    } else {
                        taskProcess.setText(StorageBase.toUnit(info.length) + "/" + StorageBase.toUnit(info.length));
                    }

                    if (info.state == 4) {
                        taskSpeed.setVisibility(View.VISIBLE);
                        // The speed value is doubled before formatting with the pattern "%.0f ",
                        // then "/s" is appended.
                        taskSpeed.setText(StorageBase.toUnit(info.speed * 2, "%.0f ") + "/s");
                    }
                }
            }

            // Outside manage mode the speed text is forced visible here, and the pause, waiting
            // and fail handlers called below hide it again; in manage mode it is hidden and
            // onWorking does not bring it back.
            if (!mIsManage) {
                item_select.setVisibility(View.GONE);
                taskSpeed.setVisibility(View.VISIBLE);

                // The more button shows only for finished tasks whose direction equals the D
                // value's string; every other case hides it.
                if (info.state == 16 && info.direction.equals(TaskInfo.Direction.D.toString())) {
                    itemMore.setVisibility(View.VISIBLE);
                } else {
                    itemMore.setVisibility(View.GONE);
                }
            } else {
                item_select.setVisibility(View.VISIBLE);
                taskSpeed.setVisibility(View.GONE);
                itemMore.setVisibility(View.GONE);
            }

            progressBar.setMax((float) (PROGRESS_MAX));
            if (processLength > 0) {
                // The multiply happens in long before the cast, so large sizes do not overflow
                // int: position 250 of 1000 gives 250 * 100 / 1000 = 25.
                progressBar.setProgress((int) (progress * PROGRESS_MAX / processLength));
            } else {
                // A length of 0 or less would divide by zero, so the bar is set to the minimum
                // instead.
                progressBar.setProgress((float) PROGRESS_MIN);
            }

            // State handlers run last so their visibility and status settings override the ones
            // above; a state other than 2, 4, 8, 16 or 64 keeps the generic layout and leaves the
            // status icon and text unchanged.
            if (info.state == 8) {
                onPause();
            }
            if (info.state == 2) {
                onWaiting();
            }
            if (info.state == 16) {
                onComplete(info);
            }
            if (info.state == 64) {
                onFail(info);
            }
            if (info.state == 4) {
                onWorking(info);
            }
        }
    }

    /**
     * 设置任务状态为暂停中
     */
    public void onPause() {
        if (hasInited) {
            taskIngLayout.setVisibility(View.VISIBLE);
            // Speed is hidden while paused; the process text keeps whatever setData gave it.
            taskSpeed.setVisibility(View.GONE);
            taskCompleteLayout.setVisibility(View.GONE);

            taskStatusIcon.setImageResource(R.drawable.icon_task_pause);
            taskStatus.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_waiting_color));
            taskStatus.setText(R.string.task_paused);
            progressBar.onPaused();
        }
    }

    /**
     * 设置任务状态为等待中
     */
    public void onWaiting() {
        if (hasInited) {
            taskIngLayout.setVisibility(View.VISIBLE);
            // Waiting hides the speed; setData does not touch the process text in this state, so
            // its previous visibility and text remain.
            taskSpeed.setVisibility(View.GONE);
            taskCompleteLayout.setVisibility(View.GONE);

            taskStatusIcon.setImageResource(R.drawable.icon_task_waiting);
            taskStatus.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_waiting_color));
            taskStatus.setText(R.string.task_waiting);
            progressBar.onWaiting();
        }
    }

    /**
     * 设置任务状态为完成
     */
    public void onComplete(TaskInfo info) {
        if (hasInited) {
            taskIngLayout.setVisibility(View.GONE);
            taskCompleteLayout.setVisibility(View.VISIBLE);
            String finishTime = "";
            // When the task carries no completion time, the stored record is reloaded by id and
            // uid; if none is found the time stays empty.
            if (StringUtils.isEmpty(info.completedTime)) {
                TaskInfo tmp = TaskInfo.select(info.id, info.uid);
                if (tmp != null) {
                    finishTime = tmp.completedTime;
                }
            } else {
                finishTime = info.completedTime;
            }

            // Downloads, and uploads in approval mode, show completion time and size in the
            // waiting colour; other uploads show the "upload to" label and reuse the size view for
            // the space name plus the remote path.
            if (info.direction.equals(TaskInfo.Direction.D.toString())) {
                taskCompleteTime.setText(finishTime);
                taskSize.setText(StorageBase.toUnit(info.length));
                taskSize.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_waiting_color));
            } else {
                if (mIsApproveUpload) {
                    taskCompleteTime.setText(finishTime);
                    taskSize.setText(StorageBase.toUnit(info.length));
                    taskSize.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_waiting_color));
                } else {
                    taskCompleteTime.setText(AppContext.getInstance().getResources().getString(R.string.transport_upload_to));
                    taskSize.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_upload_to_color));
                    taskSize.setText(CommonUtils.getSpaceTypeName(AppContext.getInstance(), info.path_type) + info.remote_path);
                }
            }
            progressBar.onFinished();
        }
    }

    /**
     * 设置任务状态为失败
     */
    public void onFail(TaskInfo info) {
        if (hasInited) {
            taskIngLayout.setVisibility(View.VISIBLE);
            taskCompleteLayout.setVisibility(View.GONE);

            taskStatusIcon.setImageResource(R.drawable.icon_task_error);
            taskStatus.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_error_color));
            // The task's own error text is shown as the status, and the process and speed texts
            // are hidden.
            taskStatus.setText(info.error);

            taskProcess.setVisibility(View.GONE);
            taskSpeed.setVisibility(View.GONE);
            progressBar.onFailed();
        }
    }

    /**
     * 设置任务状态为执行中
     */
    public void onWorking(TaskInfo info) {
        if (hasInited) {
            taskIngLayout.setVisibility(View.VISIBLE);
            taskCompleteLayout.setVisibility(View.GONE);
            // Any direction other than the D value's string is treated as upload, both for the
            // icon here and for the status text below.
            if (info.direction.equals(TaskInfo.Direction.D.toString())) {
                taskStatusIcon.setImageResource(R.drawable.icon_task_download);
            } else {
                taskStatusIcon.setImageResource(R.drawable.icon_task_upload);
            }
            // The working colour is the same for both directions.
            taskStatus.setTextColor(AppContext.getInstance().getResources().getColor(R.color.transport_upload_to_color));
            if (info.direction.equals(TaskInfo.Direction.D.toString())) {
                taskStatus.setText(R.string.task_downloading);
            } else {
                taskStatus.setText(R.string.task_uploading);
            }
            progressBar.onWorking();
        }
    }

}
