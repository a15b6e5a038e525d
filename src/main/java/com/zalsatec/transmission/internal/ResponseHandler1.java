/*
 * Turns transfer request callbacks into task state changes and delivers them on the looper thread.
 * Each on-callback sets the task's state code, saves it with update or delete, and posts a message
 * to this handler. For finished tasks, handleMessage removes the task from the service and counts
 * finished downloads and uploads to publish completion notifications. It forwards every state or
 * progress change to the service. The service is held in an atomic reference that clearReference
 * empties before quitting the looper.
 */
package com.zalsatec.transmission.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * handles transfer task responses and forwards state changes to the service
 */
public class ResponseHandler1 extends Handler implements IResponseHandler {
    public static final int MSG_NOTIFY_STATE_CHANGED = 0x00000001;

    public static final int MSG_NOTIFY_PROGRESS_CHANGED = 0x00000002;

    private final AtomicReference<TransmissionService> mServiceReference = new AtomicReference<TransmissionService>();
    private static final int TASK_COUNT_EMPTY = 0;

    List<TaskInfo> mDownLoadList;
    List<TaskInfo> mUploadList;

    /**
     * Finished tasks in the current batch minus one: -1 means none yet, so after the first finish
     * the value is 0 and the notification receives count + 1.
     */
    int mDownLoadCount = -1;
    int mUploadCount = -1;

    /**
     * response handler
     *
     * @param looper
     * @param service
     */
    ResponseHandler1(Looper looper, TransmissionService service) {
        super(looper);

        mServiceReference.set(service);
    }

    /**
     * message process
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        TransmissionService service = mServiceReference.get();
        if (service == null) {
            return;
        }

        switch (msg.what) {
            case MSG_NOTIFY_STATE_CHANGED: {
                TaskInfo task = (TaskInfo) msg.obj;

                // 16: finished
                if (task.state == 16) {
                    // The task is removed before the scan below, which reads the service's
                    // remaining requests.
                    service.removeTask(task);
                    // Any direction other than D is counted as an upload.
                    if (task.direction.equals(TaskInfo.Direction.D.name())) {
                        // 记录已经下载完成的tasks
                        mDownLoadCount++;
                    } else {
                        // 记录已经上传完成的tasks
                        mUploadCount++;
                    }

                    // Every remaining request goes into the list for its own direction,
                    // so a list is empty only when no requests of that direction remain.
                    mDownLoadList = new ArrayList<TaskInfo>();
                    mUploadList = new ArrayList<TaskInfo>();
                    for (Map.Entry<String, TransmissionTask> entry : service.getAsyncRequest()
                            .entrySet()) {
                        TransmissionTask request = entry.getValue();
                        TaskInfo taskInfo = request.getTask();
                        if (taskInfo.direction.equals(TaskInfo.Direction.D.name())) {// 本次completed的是下载任务
                            mDownLoadList.add(taskInfo);
                        } else {// 本次completed的是上传任务
                            mUploadList.add(taskInfo);
                        }
                    }

                    // 当任务全部完成, 发布完成通知
                    if (mDownLoadCount != -1 && mDownLoadList.size() == TASK_COUNT_EMPTY) {
                        service.publishCompleteNotification(mDownLoadCount + 1);
                        mDownLoadCount = -1;
                    }
                    if (mUploadCount != -1 && mUploadList.size() == TASK_COUNT_EMPTY) {
                        service.publishUploadCompleteNotification(mUploadCount + 1);
                        mUploadCount = -1;
                    }
                }
                // Every state message reaches the service, whether the task finished or not.
                service.notifyStateChanged(task);
                break;
            }

            case MSG_NOTIFY_PROGRESS_CHANGED: {
                TaskInfo task = (TaskInfo) msg.obj;
                service.notifyProgressChanged(task);
                break;
            }
        }
    }

    /**
     * The service reference is emptied first so messages being handled stop at the null check,
     * then the looper quits and drops queued messages.
     */
    void clearReference() {
        mServiceReference.set(null);
        getLooper().quit();
    }

    @Override
    public void onWait(AsyncRequest request) {
        TaskInfo task = request.getTask();
        // 2: waiting
        task.state = 2;
        task.update();
        // The message hands the task to handleMessage on the looper thread, which forwards it to
        // the service.
        Message.obtain(this, MSG_NOTIFY_STATE_CHANGED, task).sendToTarget();
    }

    @Override
    public void onStart(AsyncRequest request) {
        TaskInfo task = request.getTask();
        if (task.direction.equals(TaskInfo.Direction.D.toString())) {//!不检查上传
            List<TaskInfo> taskInfoList = TaskInfo.selectAll(ContextBase.userId, 0);
            // Scans the current user's stored tasks; an early return leaves this task's state and
            // stored record unchanged and posts nothing.
            for (TaskInfo taskInfo : taskInfoList) {
                // 4: downloading
                if (taskInfo.state == 4 && taskInfo.isOnlineTask == task.isOnlineTask && !taskInfo.id.equals(task.id)) {
                    // another task of the same kind is already downloading
                    return;
                }
            }
        }
        // This is the same downloading code the scan checks, so from now on this task blocks
        // others of its kind from starting.
        task.state = 4;
        task.update();
        Message.obtain(this, MSG_NOTIFY_STATE_CHANGED, task).sendToTarget();
    }

    @Override
    public void onFailure(AsyncRequest request) {
        TaskInfo task = request.getTask();
        // 64: failed
        task.state = 64;
        task.update();

        // Failure removes the task here because handleMessage removes only finished tasks; the
        // notification is cancelled when no tasks remain. Without a service the state is still
        // saved but no message is posted.
        TransmissionService service = mServiceReference.get();
        if (service != null) {
            service.removeTask(task);
            if (service.getTaskCount() <= 0) {
                service.cancelNotification();
            }

            Message.obtain(this, MSG_NOTIFY_STATE_CHANGED, task).sendToTarget();
        }
    }

    @Override
    public void onProgress(AsyncRequest request) {
        TaskInfo task = request.getTask();
        // A download whose progress arrives while it is not yet marked downloading takes that
        // state and demotes at most one other downloading task of the same kind to waiting (2).
        if (task.direction.equals(TaskInfo.Direction.D.toString()) &&
                task.state != 4) { //!不检查上传
            task.state = 4;
            List<TaskInfo> taskInfoList = TaskInfo.selectAll(ContextBase.userId, 0);
            for (TaskInfo taskInfo : taskInfoList) {// 另一个同类下载中的任务改回等待
                if (taskInfo.state == 4 && taskInfo.isOnlineTask == task.isOnlineTask && !taskInfo.id.equals(task.id)) {
                    taskInfo.state = 2;
                    taskInfo.update();
                    // The demoted task is reported with a progress message rather than a state
                    // message, so handleMessage only calls notifyProgressChanged for it.
                    Message.obtain(this, MSG_NOTIFY_PROGRESS_CHANGED, taskInfo).sendToTarget();
                    break;
                }
            }
        }
        // Saved and posted on every progress call, whether or not the state changed.
        task.update();
        Message.obtain(this, MSG_NOTIFY_PROGRESS_CHANGED, task).sendToTarget();
    }

    @Override
    public void onPause(AsyncRequest request) {
        TaskInfo mainTask = request.getTask();
        if (mainTask.isSubTask) {//分块文件不会被中断
            return;
        }

        // 8: paused
        mainTask.state = 8;
        mainTask.update();

        // A paused task stays registered with the service; only the notification is cancelled, and
        // only when the service reports no tasks.
        TransmissionService service = mServiceReference.get();
        if (service != null) {
            if (service.getTaskCount() <= 0) {
                service.cancelNotification();
            }

            Message.obtain(this, MSG_NOTIFY_STATE_CHANGED, mainTask).sendToTarget();
        }
    }

    @Override
    public void onCancel(AsyncRequest request) {
        TaskInfo mainTask = request.getTask();
        if (mainTask.isSubTask) {//分块文件不会被取消
            return;
        }
        
        // 32: canceled
        mainTask.state = 32;
        // The record is deleted rather than updated, so state 32 exists only on this object and
        // reaches listeners through the message below.
        mainTask.delete();

        TransmissionService service = mServiceReference.get();
        if (service != null) {
            if (service.getTaskCount() <= 0) {
                service.cancelNotification();
            }

            Message.obtain(this, MSG_NOTIFY_STATE_CHANGED, mainTask).sendToTarget();
        }
    }

    @Override
    public void onFinish(AsyncRequest request) {
        TaskInfo task = request.getTask();
        task.state = 16;
        // completedTime is built from the current Unix time in seconds.
        task.completedTime = AppUtils.timeStamp2Date(String.valueOf(System
                .currentTimeMillis() / 1000), "");
        task.update();

        TransmissionService service = mServiceReference.get();
        // Removal and completion counting happen in handleMessage when this message arrives; with
        // no service nothing is posted.
        if (service != null) {
            Message.obtain(this, MSG_NOTIFY_STATE_CHANGED, task).sendToTarget();
        }
    }
}
