/*
 * Serves the remote transfer interface by turning each command into a message on the service's
 * binder handler. The command runs on that handler's thread, and the remote call returns once the
 * message is queued. Each command logs the call and posts its message code with the argument. When
 * the service reference has been cleared it logs a warning instead, and when the handler is null
 * it does nothing. getTaskCount alone answers directly from the service. clearReference empties
 * the reference, so later commands only log.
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

/**
 * 客户端远程接口实现
 */
class TransmissionBinder extends Transmission.Stub {
    static final String TAG = TransmissionBinder.class.getName();

    /**
     * Set by the constructor and emptied by clearReference; each call reads it once and works with
     * that value.
     */
    private final AtomicReference<TransmissionService> mServiceReference = new AtomicReference<TransmissionService>();

    TransmissionBinder(TransmissionService service) {
        mServiceReference.set(service);
    }

    /**
     * 设置存储根目录绝对路径
     *
     * @param rootDirectory 存储根目录
     * @throws RemoteException
     */
    @Override
    public void deleteTask2(String rootDirectory) throws RemoteException {
        Log.d(TAG, "setRootStorageDirectory()");
        TransmissionService service = mServiceReference.get();
        if (service != null) {
            ServiceHandler mBinderHandler = service.mBinderHandler;
            if (mBinderHandler != null) {
                // The path is posted unchecked; a null directory reaches the handler as is.
                Message.obtain(mBinderHandler, BinderHandler.MSG_SET_ROOT_STORAGE_DIRECTORY, rootDirectory).sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.setRootStorageDirectory() failed!");
        }
    }

    /**
     * 添加下载任务
     *
     * @param tasks 下载任务
     * @throws RemoteException
     */
    @Override
    public void addTasks(List<TaskInfo> tasks) throws RemoteException {
        Log.d(TAG, "addTask()");
        TransmissionService service = mServiceReference.get();
        if (service != null) {
            ServiceHandler mBinderHandler = service.mBinderHandler;
            if (mBinderHandler != null) {
                // The list is handed to the handler as given, which passes it to the service's
                // addTask in one call.
                Message.obtain(mBinderHandler, BinderHandler.MSG_ADD_TASK, tasks).sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.addTask() failed!");
        }
    }

    /**
     * 暂停下载任务
     *
     * @param task 任务
     * @throws RemoteException
     */
    @Override
    public void addTask2(TaskInfo task) throws RemoteException {
        Log.d(TAG, "pauseTask()");
        TransmissionService service = mServiceReference.get();
        if (service != null) {
            ServiceHandler mBinderHandler = service.mBinderHandler;
            if (mBinderHandler != null) {
                // Carries the pause code, so the handler calls the service's pauseTask with this
                // task.
                Message.obtain(mBinderHandler, BinderHandler.MSG_PAUSE_TASK, task)
                        .sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.pauseTask() failed!");
        }
    }

    /**
     * 取消下载任务
     *
     * @param task 任务
     * @throws RemoteException
     */
    @Override
    public void updateTask(TaskInfo task) throws RemoteException {
        Log.d(TAG, "deleteTask()");
        TransmissionService service = mServiceReference.get();
        if (service != null) {
            ServiceHandler mBinderHandler = service.mBinderHandler;
            if (mBinderHandler != null) {
                // Carries the cancel code, so the handler calls the service's cancelTask with this
                // task.
                Message.obtain(mBinderHandler, BinderHandler.MSG_CANCEL_TASK, task).sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.deleteTask() failed!");
        }
    }

    /**
     * 添加任务监听
     *
     * @param listener 监听接口
     * @throws RemoteException
     */
    @Override
    public void registerListener(RawListener listener) throws RemoteException {
        Log.d(TAG, "addRawListener()");
        TransmissionService service = mServiceReference.get();
        // A null listener or a missing handler is logged as a failure here, while the other
        // commands skip a missing handler silently.
        if (service != null && service.mBinderHandler != null && listener != null) {
            ServiceHandler mBinderHandler = service.mBinderHandler;
            if (mBinderHandler != null) {
                Message.obtain(mBinderHandler, BinderHandler.MSG_ADD_LISTENER, listener)
                        .sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.addRawListener() failed!");
        }
    }

    /**
     * 移除任务监听
     *
     * @param listener 监听接口
     * @throws RemoteException
     */
    @Override
    public void unregisterListener(RawListener listener) throws RemoteException {
        Log.d(TAG, "removeRawListener()");
        TransmissionService service = mServiceReference.get();
        // A null listener is rejected with a warning; a missing handler is skipped without a log.
        if (service != null && listener != null) {
            ServiceHandler mBinderHandler = service.mBinderHandler;
            if (mBinderHandler != null) {
                Message.obtain(mBinderHandler, BinderHandler.MSG_REMOVE_LISTENER, listener)
                        .sendToTarget();
            }
        } else {
            Log.w(TAG, "DownloaderBinder.removeRawListener() failed!");
        }
    }

    /**
     * 获取任务数量
     *
     * @return 返回任务数量
     * @throws RemoteException
     */
    @Override
    public int getTaskCount() throws RemoteException {
        TransmissionService service = mServiceReference.get();
        if (service != null) {
            return service.getTaskCount();
        }

        // With the service detached the count reads as zero.
        return 0;
    }

    /**
     * clear service reference
     */
    void clearReference() {
        // Only this reference is cleared; messages already queued still reach the handler.
        mServiceReference.set(null);
    }
}
