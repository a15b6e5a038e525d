/*
 * Exposes the transmission service to binder clients: each call reads the service from an atomic
 * reference and, except for the task count, does no work on the binder thread but posts a Message
 * with a fixed what code and the call's argument to the service's mBinderHandler. After release()
 * clears the reference, the task count reads 0 and every other call only logs a warning.
 */
package com.zalsatec.transmission.internal;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RawListener;
import com.zalsatec.baselibrary.model.trans.internal.Transmission;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class DownloaderBinder extends Transmission.Stub {
    static final String TAG = DownloaderBinder.class.getName();

    /**
     * An AtomicReference lets release() and the binder threads that run incoming calls see the
     * same value; null marks the binder as detached from its service.
     */
    private final AtomicReference<TransmissionService> serviceRef = new AtomicReference<>();

    DownloaderBinder(TransmissionService downloadService) {
        this.serviceRef.set(downloadService);
    }

    @Override
    public int getTaskCount() throws RemoteException {
        TransmissionService downloadService = this.serviceRef.get();
        // Returns 0 after release, so a client sees an empty queue instead of an exception.
        return downloadService != null ? downloadService.getTaskCount() : 0;
    }

    @Override
    public void addTasks(List<TaskInfo> taskEntities) throws RemoteException {
        Log.d(TAG, "addTask()");
        TransmissionService downloadService = this.serviceRef.get();
        if (downloadService != null) {
            ServiceHandler mBinderHandler = downloadService.mBinderHandler;
            if (mBinderHandler != null) {
                // The handler gets the whole list under what code 2; if the service has no handler
                // yet, the request is dropped without a warning.
                Message.obtain(mBinderHandler, 2, taskEntities).sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.addTask() failed!");
        }
    }

    @Override
    public void addTask2(TaskInfo taskEntity) throws RemoteException {
        Log.d(TAG, "pauseTask()");
        TransmissionService downloadService = this.serviceRef.get();
        if (downloadService != null) {
            ServiceHandler mBinderHandler = downloadService.mBinderHandler;
            if (mBinderHandler != null) {
                // Posts what code 4 with the single task, and drops it silently when the handler
                // is null, as addTasks does.
                Message.obtain(mBinderHandler, 4, taskEntity).sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.pauseTask() failed!");
        }

    }

    @Override
    public void updateTask(TaskInfo taskEntity) throws RemoteException {
        Log.d(TAG, "deleteTask()");
        TransmissionService downloadService = this.serviceRef.get();
        if (downloadService != null) {
            ServiceHandler mBinderHandler = downloadService.mBinderHandler;
            if (mBinderHandler != null) {
                // What code 8 carries the task whose record should be updated.
                Message.obtain(mBinderHandler, 8, taskEntity).sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.deleteTask() failed!");
        }

    }

    @Override
    public void deleteTask2(String id) throws RemoteException {
        Log.d(TAG, "setRootStorageDirectory()");
        TransmissionService downloadService = this.serviceRef.get();
        if (downloadService != null) {
            ServiceHandler mBinderHandler = downloadService.mBinderHandler;
            if (mBinderHandler != null) {
                // What code 1 carries only the id string, not a TaskInfo, so the handler must look
                // the task up itself.
                Message.obtain(mBinderHandler, 1, id).sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.setRootStorageDirectory() failed!");
        }

    }

    @Override
    public void registerListener(RawListener rawListener) throws RemoteException {
        Log.d(TAG, "addRawListener()");
        TransmissionService downloadService = this.serviceRef.get();
        if (downloadService != null) {
            ServiceHandler mBinderHandler = downloadService.mBinderHandler;
            // Unlike the other calls, a null handler or a null listener falls through to the
            // warning below; on success the early return skips it.
            if (mBinderHandler != null && rawListener != null) {
                Message.obtain(mBinderHandler, 16, rawListener).sendToTarget();
                return;
            }
        }
        Log.w(TAG, "DownloaderBinder.addRawListener() failed!");

    }

    @Override
    public void unregisterListener(RawListener rawListener) throws RemoteException {
        Log.d(TAG, "removeRawListener()");
        TransmissionService downloadService = this.serviceRef.get();
        if (downloadService != null && rawListener != null) {
            ServiceHandler mBinderHandler = downloadService.mBinderHandler;
            if (mBinderHandler != null) {
                // A null handler drops the request without a warning, which is only logged when
                // the service or the listener is null.
                Message.obtain(mBinderHandler, 32, rawListener).sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.removeRawListener() failed!");
        }

    }

    void release() {
        // After this every binder call becomes a no-op, but the service object itself is left
        // untouched.
        this.serviceRef.set(null);
    }
}
