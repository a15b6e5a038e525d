/*
 * AsyncTask base for uploads and downloads. The constructor reloads or inserts the task record.
 * doInBackground checks network and download policy before calling the subclass's doExecute, and
 * onPostExecute sends the finish notification on success. Pause and cancel both cancel the
 * AsyncTask, and a flag records which one it was. The send*Notification helpers pass the task to
 * the TransferListener, if there is one.
 */
package com.zalsatec.transmission.internal;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.d.session.SessionManager;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public abstract class TransmissionTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * 缓存大小
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * 最小下载进度间隔
     */
    public static final int MINI_DOWNLOAD_PROGRESS_INTERVAL = 32;

    /**
     * 最小上传进度间隔
     */
    public static final int MINI_UPLOAD_PROGRESS_INTERVAL = 8;

    protected static final String TAG = "SyncDrive";

    protected TransmissionService service;

    protected final TaskInfo task;

    protected final TransferListener responseHandler;

    protected final OkHttpClient client;
    /**
     * Set only by pause(); cancel() leaves it false, which is how isPausedOrCancelled tells a
     * pause from a cancel.
     */
    private final AtomicBoolean mPasued = new AtomicBoolean(false);
    protected Handler mHandler;

    protected long mStartTime;

    protected long mStartPos;

    protected long mEndTime;

    /**
     * 60 000 ms, used as the delay before writeStream's first speed report.
     */
    public static final int REPORT_INTERVAL = 1000 * 60;

    public TransmissionTask(TransmissionService service, TaskInfo task,
                            TransferListener responseHandler) {
        this.service = service;
        this.task = task;
        this.responseHandler = responseHandler;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.client = SessionManager.getClient();
        // Top-level tasks that have a stored row take its position as the resume point and are
        // marked state 1 with the current time. New ones are inserted. Sub-tasks are never stored
        // here.
        if (!task.isSubTask) {
            TaskInfo temp = TaskInfo.select(task.id, task.direction, task.uid);
            if (temp != null) {
                task.position = temp.position;
                task.state = 1;
                task.time = System.currentTimeMillis();
                task.update();
            } else {
                task.insert();
            }
        }
    }


    public static final TransmissionTask build(TransmissionService service,
                                               TaskInfo task, TransferListener responseHandler) {
        // "D" builds a FileDownloadRequest and "U" builds an UploadTask; any other direction
        // throws IllegalArgumentException.
        if (task.direction.equals(TaskInfo.Direction.D.name())) {
            return new FileDownloadRequest(service, task, responseHandler);
        } else if (task.direction.equals(TaskInfo.Direction.U.name())) {
            return new UploadTask(service, task, responseHandler);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void cancel() {
        this.cancel(true);
    }

    public TaskInfo getTask() {
        return this.task;
    }

    public final boolean isPaused() {
        return this.mPasued.get();
    }

    public final boolean isPausedOrCancelled() {
        // Every call that returns true also sends a pause or cancel notification and closes an
        // open speed-report window, so repeated polling sends repeated notifications.
        boolean result = this.mPasued.get() || this.isCancelled();
        if (result) {
            if (this.isPaused()) {
                this.sendPauseNotification();
            } else {
                this.sendCancelNotification();
            }
            if (mStartTime > 0) {
                reportTransState(0, "");
                mStartTime = 0;
            }
        }
        return result;
    }

    public void pause() {
        this.mPasued.set(true);
        // cancel(true) may interrupt the worker thread, which shows up in blocking reads as an
        // InterruptedIOException.
        this.cancel(true);
    }

    protected abstract boolean doExecute();

    protected void reportTransState(int failedCount, String error) {
        mEndTime = System.currentTimeMillis();
        // The +1 prevents division by zero. For example, 2 000 000 bytes in 999 ms gives timeDiff
        // 1000 and a speed of 2 000 000 bytes per second. Start time and position are reset so
        // that the next call measures from this point.
        long timeDiff = (mEndTime - mStartTime + 1);
        mStartTime = System.currentTimeMillis();
        long trans_speed = (task.position - mStartPos) * 1000 / timeDiff;
        mStartPos = task.position;
        String trans_type;
        String trans_file_path;
        if (task.direction.equals(TaskInfo.Direction.D.name())) {
            trans_type = ContextBase.getInstance().getString(
                    R.string.avatar_tran_task_complete_type_download);
            trans_file_path = task.remote_path;
        } else {
            trans_type = ContextBase.getInstance().getString(
                    R.string.avatar_tran_task_complete_type_upload);
            trans_file_path = task.remote_path +
                    task.local_path.substring(task.local_path.lastIndexOf("/"));
        }
    }

    protected void sendCancelNotification() {
        if (this.responseHandler != null) {
            this.responseHandler.onTaskPaused(this);
        }
    }

    protected void sendFailureNotification() {
        if (this.responseHandler != null) {
            this.responseHandler.onTaskResumed(this);
        }
        // Report the transfer state of the interrupted run
        if (mStartTime > 0) {
            reportTransState(1, task.error);
            mStartTime = 0;
        }
    }

    protected void sendFinishNotification() {
        if (this.responseHandler != null) {
            this.responseHandler.onTaskCancelled(this);
        }
    }

    protected void sendPauseNotification() {
        if (this.responseHandler != null) {
            this.responseHandler.onTaskAdded(this);
        }
    }

    protected void sendProgressNotification() {
        if (this.responseHandler != null) {
            this.responseHandler.onTaskFailed(this);
        }
    }

    protected void sendStartNotification() {
        if (this.responseHandler != null) {
            this.responseHandler.onTaskCompleted(this);
        }
    }

    protected void sendWaitNotification() {
        if (this.responseHandler != null) {
            this.responseHandler.onTaskStarted(this);
        }
    }

    @Override
    protected final Boolean doInBackground(Void... voids) {
        // Network availability is checked first, then whether downloading is allowed. Each failure
        // stores a localized message in task.error and skips doExecute.
        if (!this.service.isNetworkAvailable()) {
            this.task.error = this.service
                    .getString(R.string.transport_error_network);
            this.sendFailureNotification();
            return false;
        } else if (!this.service.canDownload()) {
            this.task.error = this.service
                    .getString(R.string.transport_error_wifi_only);
            this.sendFailureNotification();
            return false;
        }
        return this.doExecute();
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        // Only success sends a notification here; a false result relies on the pause, cancel or
        // failure notifications already sent.
        if (success) {
            this.sendFinishNotification();
        }
    }
}
