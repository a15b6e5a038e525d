/*
 * Receives lifecycle callbacks from transfer tasks, writes a numeric state into each task record
 * and persists it, then posts a message to itself so the rest of the work runs on this handler's
 * looper. what 1 reports a state change and what 2 reports progress. When a state-16 message
 * arrives, the task is removed from the service and counted per direction. Once no download or
 * upload remains in the service's request map, a completion notification is published for that
 * direction. release() detaches the service and quits the looper, after which messages are
 * ignored.
 */
package com.zalsatec.transmission.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class TransmissionHandler extends Handler implements TransferListener {
    /**
     * Cleared by release(); every callback and handleMessage checks it, so they do nothing on the
     * service once it is null.
     */
    private final AtomicReference<TransmissionService> serviceRef = new AtomicReference<>();
    /**
     * Rebuilt from the service's request map each time a state-16 message is handled, so it
     * reflects the remaining work only right after that point.
     */
    List<TaskInfo> downloadTasks;
    /**
     * A value of -1 means nothing has been counted since the last download notification. The first
     * finished download raises it to 0, so the notification shows the count plus one.
     */
    int downloadCompletedCount = -1;
    List<TaskInfo> uploadTasks;
    int uploadCompletedCount = -1;

    TransmissionHandler(Looper looper, TransmissionService downloadService) {
        super(looper);
        serviceRef.set(downloadService);
    }

    /**
     * Quitting the looper discards any messages still queued, so no state or progress updates from
     * before the release reach listeners.
     */
    void release() {
        serviceRef.set(null);
        this.getLooper().quit();
    }

    @Override
    public void onTaskStarted(TransmissionTask transmissionTask) {
        TaskInfo taskEntity = transmissionTask.getTask();
        taskEntity.state = 2;
        taskEntity.update();
        Message.obtain(this, 1, taskEntity).sendToTarget();
    }

    @Override
    public void onTaskPaused(TransmissionTask transmissionTask) {
        TaskInfo taskEntity = transmissionTask.getTask();
        // Sub-tasks are ignored entirely: their state is not changed, their record is not deleted
        // and no message is posted.
        if (!taskEntity.isSubTask) {
            taskEntity.state = 32;
            // The record is deleted rather than updated, yet the in-memory task with state 32 is
            // still posted to listeners below.
            taskEntity.delete();
            TransmissionService downloadService = serviceRef.get();
            if (downloadService != null) {
                // Cancels the notification once the service reports no tasks left.
                if (downloadService.getTaskCount() <= 0) {
                    downloadService.cancelNotification();
                }

                Message.obtain(this, 1, taskEntity).sendToTarget();
            }
        }
    }

    @Override
    public void onTaskResumed(TransmissionTask transmissionTask) {
        TaskInfo taskEntity = transmissionTask.getTask();
        taskEntity.state = 64;
        taskEntity.update();
        TransmissionService downloadService = serviceRef.get();
        if (downloadService != null) {
            // Takes the task out of the service before the count check, so the last resumed task
            // brings the count to 0 and cancels the notification.
            downloadService.removeTask(taskEntity);
            if (downloadService.getTaskCount() <= 0) {
                downloadService.cancelNotification();
            }

            Message.obtain(this, 1, taskEntity).sendToTarget();
        }
    }

    @Override
    public void onTaskCancelled(TransmissionTask transmissionTask) {
        TaskInfo taskEntity = transmissionTask.getTask();
        taskEntity.state = 16;
        // The millisecond clock is divided by 1000 to give seconds, which are passed as a string
        // to the date formatter.
        taskEntity.completedTime = AppUtils.formatDateString(String.valueOf(System.currentTimeMillis() / 1000L), "");
        taskEntity.update();
        TransmissionService downloadService = serviceRef.get();
        // Posting state 16 leads handleMessage to remove the task and update the completion
        // counters.
        if (downloadService != null) {
            Message.obtain(this, 1, taskEntity).sendToTarget();
        }
    }

    @Override
    public void onTaskAdded(TransmissionTask transmissionTask) {
        TaskInfo taskEntity = transmissionTask.getTask();
        if (!taskEntity.isSubTask) {
            // Sub-tasks are skipped here too, so only top-level tasks get state 8 and a message.
            taskEntity.state = 8;
            taskEntity.update();
            TransmissionService downloadService = serviceRef.get();
            if (downloadService != null) {
                if (downloadService.getTaskCount() <= 0) {
                    downloadService.cancelNotification();
                }

                Message.obtain(this, 1, taskEntity).sendToTarget();
            }
        }
    }

    @Override
    public void onTaskCompleted(TransmissionTask transmissionTask) {
        TaskInfo currTask = transmissionTask.getTask();
        if (currTask.direction.equals(TaskInfo.Direction.D.toString())) {
            // a download of the same kind already in state 4 leaves this task unchanged
            Iterator iterator = TaskInfo.selectAll(ContextBase.userId, 0).iterator();

            // The scan covers every record returned for the user, so a stored record of this same
            // task already in state 4 also causes the early return.
            while (iterator.hasNext()) {
                TaskInfo taskInfo = (TaskInfo) iterator.next();
                if (taskInfo.state == 4 && taskInfo.isOnlineTask == currTask.isOnlineTask) {
                    return;
                }
            }
        }

        currTask.state = 4;
        currTask.update();
        Message.obtain(this, 1, currTask).sendToTarget();
    }

    @Override
    public void onTaskFailed(TransmissionTask transmissionTask) {
        TaskInfo currTask = transmissionTask.getTask();
        // Failures of uploads, or of downloads already in state 4, only persist the record and
        // post a progress message. For a download, state 4 is set in memory before the scan below,
        // so the saved record changes only at the later update call.
        if (currTask.direction.equals(TaskInfo.Direction.D.toString()) && currTask.state != 4) {
            currTask.state = 4;
            Iterator iterator = TaskInfo.selectAll(ContextBase.userId, 0).iterator();

            // move the first other download of the same kind from state 4 back to state 2
            while (iterator.hasNext()) {
                TaskInfo taskInfo = (TaskInfo) iterator.next();
                // The id check keeps the current task from matching itself. Only the first match
                // is moved, and its change is posted as a progress message with what 2, not as a
                // state change.
                if (taskInfo.state == 4 && taskInfo.isOnlineTask == currTask.isOnlineTask && !taskInfo.id.equals(currTask.id)) {
                    taskInfo.state = 2;
                    taskInfo.update();
                    Message.obtain(this, 2, taskInfo).sendToTarget();
                    break;
                }
            }

            // Both branches report the failure through what 2, so listeners see it through
            // onProgressChanged.
            currTask.update();
            Message.obtain(this, 2, currTask).sendToTarget();
        } else {
            currTask.update();
            Message.obtain(this, 2, currTask).sendToTarget();
        }

    }

    @Override
    public void handleMessage(Message message) {
        // Once release() has run, the message is consumed without any effect.
        TransmissionService transmissionService = serviceRef.get();
        if (transmissionService != null) {
            // 更新UI
            switch (message.what) {
                case 1:
                    TaskInfo finishedTask = (TaskInfo) message.obj;
                    // Only state 16 touches the counters and the notifications; every other state
                    // goes straight to the state-change broadcast below.
                    if (finishedTask.state == 16) {
                        transmissionService.removeTask(finishedTask);
                        if (finishedTask.direction.equals(TaskInfo.Direction.D.name())) {
                            // Anything that is not a download is counted as an upload.
                            downloadCompletedCount++;   // 完成数加1
                        } else {
                            uploadCompletedCount++;
                        }

                        downloadTasks = new ArrayList<>();
                        uploadTasks = new ArrayList<>();

                        // 重新计算现在剩余的任务
                        Map<String, TransmissionTask> map = transmissionService.getAsyncRequest();
                        // Tasks are split by direction so that each direction's notification waits
                        // only for its own remaining tasks.
                        for (Map.Entry<String, TransmissionTask> item : map.entrySet()) {
                            TransmissionTask request = item.getValue();
                            if (request.getTask().direction.equals(TaskInfo.Direction.D.name())) {
                                downloadTasks.add(request.getTask());
                            } else {
                                uploadTasks.add(request.getTask());
                            }
                        }
                        // 当前完成数不为-1，即上次下载完或上传完刚好变成了-1，剩余任务数为0，即当前任务下载完或上传完了
                        if (downloadCompletedCount != -1 && downloadTasks.size() == 0) {
                            // Example: the count starts at -1. The first download finishes with
                            // another still queued, so the count becomes 0 and nothing is
                            // published. The second finishes with none left, so the count becomes
                            // 1, the notification shows 2, and the count returns to -1.
                            transmissionService.publishCompleteNotification(downloadCompletedCount + 1);
                            downloadCompletedCount = -1;
                        }
                        // Uploads follow the same count-plus-one rule independently of downloads.
                        if (uploadCompletedCount != -1 && uploadTasks.size() == 0) {
                            transmissionService.publishUploadCompleteNotification(uploadCompletedCount + 1);
                            uploadCompletedCount = -1;
                        }
                    }
                    // Listeners hear every state change, including state 16, after the counters
                    // and notifications have been handled.
                    transmissionService.notifyStateChanged(finishedTask);
                    break;
                case 2:
                    // Progress messages skip all bookkeeping and are only relayed.
                    transmissionService.notifyProgressChanged((TaskInfo) message.obj);
                    break;
            }
        }
    }
}
