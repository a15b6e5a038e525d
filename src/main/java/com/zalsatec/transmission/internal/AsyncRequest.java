/*
 * Shared base for transfer tasks run as Android AsyncTasks. The constructor stores a new task row,
 * or for a task already stored copies its saved position and marks it active. doInBackground
 * checks the network and whether downloading is allowed before calling doExecute, and
 * onPostExecute sends the finish event on success. Pause and cancel both cancel the AsyncTask; an
 * atomic flag tells them apart when isPausedOrCancelled sends the matching event. Subclasses share
 * a speed window kept in mStartTime and mStartPos, which reportTransState measures and restarts.
 */
package com.zalsatec.transmission.internal;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.sdklibrary.http.BoxClient;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public abstract class AsyncRequest extends AsyncTask<Void, Void, Boolean> {
    /**
     * 8 KiB read and write buffer.
     */
    public static final int BUFFER_SIZE = 8 * 1024;
    // short interval make cancellation blocking time short and
    // long interval save a lot of computations when task is huge
    public static final int MINI_UPLOAD_PROGRESS_INTERVAL = 8;
    public static final int MINI_DOWNLOAD_PROGRESS_INTERVAL = 32;

    /**
     * 60 seconds in milliseconds, the delay before the single scheduled speed report.
     */
    public static final int REPORT_INTERVAL = 60 * 1000;

    /**
     * Set only by pause and never cleared in this class.
     */
    private final AtomicBoolean mPasued = new AtomicBoolean(false);

    protected final OkHttpClient client;
    protected final TaskInfo task;
    protected final IResponseHandler responseHandler;
    protected TransmissionService service;
    protected static final String TAG = "LenovoBox";

    /**
     * 0 means no speed window is open. mStartPos holds task.position at the window's start.
     */
    protected long mStartTime;
    /**
     * Bound to the main looper, so posted reports run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected long mEndTime;
    protected long mStartPos;

    public AsyncRequest(TransmissionService service, TaskInfo task,
                        IResponseHandler responseHandler) {
        super();

        this.service = service;
        this.task = task;
        this.responseHandler = responseHandler;
        this.client = BoxClient.getHttpClient();
        // Sub-tasks are not stored; only top-level tasks get a row.
        if (task.isSubTask)
            return;

        // A stored row with the same id, direction and uid is a resumed task. Its saved position
        // is copied in, state is set to 1, the time is stamped, and the row is updated.
        TaskInfo cachedTask = TaskInfo.select(task.id, task.direction, task.uid);
        if (cachedTask != null) {
            task.position = cachedTask.position;
            task.state = 1;
            task.time = System.currentTimeMillis();
            task.update();
        } else {
            task.insert();
        }
    }

    public TaskInfo getTask() {
        return task;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        if (!service.isNetworkAvailable()) {
            task.error = service.getString(R.string.transport_error_network);

            sendFailureNotification();

            return false;
        }

        // When canDownload is false, the error uses the wifi-only message.
        if (!service.canDownload()) {
            task.error = service.getString(R.string.transport_error_wifi_only);

            sendFailureNotification();

            return false;
        }

        return this.doExecute();
    }

    /**
     * Request all prepared, start execute.
     */
    protected abstract boolean doExecute();

    @Override
    protected final void onPostExecute(Boolean result) {
        // A false result sends nothing here; the failure, pause or cancel event was already sent
        // during execution.
        if (result) {
            sendFinishNotification();
        }
    }

    /**
     * Each call that finds the task stopped sends a pause or cancel event and closes any open
     * speed window with a final report.
     */
    public final boolean isPausedOrCancelled() {
        boolean is = mPasued.get() || isCancelled();
        if (is) {
            if (isPaused()) {
                sendPauseNotification();
            } else {
                sendCancelNotification();
            }

            // report state when paused or cancelled
            if (mStartTime > 0) {
                reportTransState(0, "");
                mStartTime = 0;
            }
        }

        return is;
    }

    public void pause() {
        mPasued.set(true);
        // Pause also calls cancel(true), interrupting the worker thread; only the flag makes the
        // stop read as a pause.
        cancel(true);
    }

    public void cancel() {
        cancel(true);
    }

    public final boolean isPaused() {
        return mPasued.get();
    }

    protected void sendWaitNotification() {
        if (responseHandler != null) {
            responseHandler.onWait(this);
        }
    }

    protected void sendStartNotification() {
        if (responseHandler != null) {
            responseHandler.onStart(this);
        }
    }

    protected void sendFailureNotification() {
        if (responseHandler != null) {
            responseHandler.onFailure(this);
        }

        // report failure state
        if (mStartTime > 0) {
            reportTransState(1, task.error);
            mStartTime = 0;
        }

    }

    protected void sendProgressNotification() {
        if (responseHandler != null) {
            responseHandler.onProgress(this);
        }
    }

    protected void sendPauseNotification() {
        if (responseHandler != null) {
            responseHandler.onPause(this);
        }
    }

    protected void sendCancelNotification() {
        if (responseHandler != null) {
            responseHandler.onCancel(this);
        }
    }

    protected void sendFinishNotification() {
        if (responseHandler != null) {
            responseHandler.onFinish(this);
        }
    }

    public static final AsyncRequest build(TransmissionService service, TaskInfo task,
                                           IResponseHandler responseHandler) {
        // "D" builds a file download, "U" an upload; any other direction throws
        // IllegalArgumentException.
        if (task.direction.equals(TaskInfo.Direction.D.name())) {
            return new AsyncDownloadFileRequest1(service, task, responseHandler);
        } else if (task.direction.equals(TaskInfo.Direction.U.name())) {
            return new AsyncUploadRequest(service, task, responseHandler);
        }

        throw new IllegalArgumentException();
    }


    /**
     * Measure transfer speed since the last measurement and restart the measuring window.
     *
     * @param errorCode errorCode
     * @param error     error massage
     */
    protected void reportTransState(int errorCode, String error) {
        // The extra 1 ms keeps the divisor above zero; e.g. 2,000,000 bytes over 999 ms gives
        // 2,000,000 * 1000 / 1000 = 2,000,000 bytes per second.
        mEndTime = System.currentTimeMillis();
        long timeUsed = mEndTime - mStartTime + 1;
        mStartTime = System.currentTimeMillis();

        long speed = (task.position - mStartPos) * 1000 / timeUsed;
        mStartPos = task.position;

        if (task.direction.equals(TaskInfo.Direction.D.name())) {
            String fileName = ContextBase.getInstance().getString(
                    R.string.avatar_tran_task_complete_type_download);
            fileName = task.remote_path;
        } else {
            String fileName = ContextBase.getInstance().getString(
                    R.string.avatar_tran_task_complete_type_upload);
            fileName = task.remote_path
                    + task.local_path.substring(task.local_path.lastIndexOf("/"));
        }
    }

}
