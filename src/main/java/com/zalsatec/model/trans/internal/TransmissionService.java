/*
 * Background service that runs upload and download tasks and reports them to bound clients.
 * Clients reach it through the binder from onBind and register callbacks, kept one per binder
 * identity, to which task-added and task-updated events are sent. addTasks, updateTask,
 * cancelTask, cancelAllTasks and removeTask guard the tasks map with one lock, and new tasks run
 * on one of two three-thread pools picked by edit mode, getting responseHandler to report through.
 * Network state and the wifi-only setting decide isNetworkAllowed. onCreate starts the handler
 * threads, pools and connectivity receiver that onDestroy later stops, so it must run before any
 * other call.
 */
package com.zalsatec.model.trans.internal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TransmissionService extends Service {

    BinderHandler binderHandler;
    ResponseHandler responseHandler;

    /**
     * Default save location under the storage root; saveDir falls back to it whenever a requested
     * folder cannot be used.
     */
    static final File downloadDir = new File(StorageBase.getStorageRoot(), "download");
    private File saveDir = downloadDir;

    private TransmissionBinder binder;
    /**
     * Copy-on-write, so the broadcast loops can iterate while another thread registers or removes
     * a callback.
     */
    private List<TransferCallback> callbacks =
            new CopyOnWriteArrayList<TransferCallback>();
    private ExecutorService transferExecutor;
    private ExecutorService editexecutor;
    private boolean wifiConnected = false;
    private boolean mobileConnected = false;
    private NotificationManager notificationManager;
    private Lock lock = new ReentrantLock();
    /**
     * Running top-level tasks keyed by taskId; a taskId already present makes addTasks skip that
     * entry.
     */
    private HashMap<String, FileTransferTask> tasks =
            new HashMap<String, FileTransferTask>();
    /**
     * Set first thing in onDestroy so the notification methods stop posting while teardown runs.
     */
    private boolean destroyed = false;
    private ConnectivityReceiver connectivityReceiver;
    private PreferenceStore settings = PreferenceStore.getInstance();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The initializer block starts the thread and then builds the handler on its looper;
        // getLooper waits until the started thread has prepared it, so the handler is ready when
        // the constructor returns.
        new HandlerThread("binder-handler-thread") {
            {
                super.start();
                binderHandler = new BinderHandler(getLooper(),
                        TransmissionService.this);
            }
        };

        new HandlerThread("response-handler-thread") {
            {
                super.start();
                responseHandler = new ResponseHandler(getLooper(),
                        TransmissionService.this);
            }
        };

        // Built after both handler threads because the tasks started later are handed
        // responseHandler.
        binder = new TransmissionBinder(this);
        transferExecutor = newTransferExecutor();
        editexecutor = newOnlineEditExecutor();
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        // Reads the current connection state once at start instead of waiting for a connectivity
        // broadcast.
        wifiConnected = ConnectivityReceiver.isWifiConnected(this);
        mobileConnected = ConnectivityReceiver.isMobileConnected(this);
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // No task object survives a restart of the service, so stored tasks left in state 4 or 2
        // are moved to state 8 and saved.
        List<TaskInfo> dbList = TaskInfo.loadAll(AppContext.context);
        for (TaskInfo task : dbList) {
            int status = task.state;
            if (status == 4 || status == 2) {
                task.state = 8;
                task.save();
            }
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;

        // Callbacks are dropped before cancelling, so the broadcast loops reach no client from
        // here on.
        this.callbacks.clear();
        cancelAllTasks();

        // shutdownNow interrupts running transfers, while the edit pool only stops taking new work
        // and lets started edit tasks finish.
        transferExecutor.shutdownNow();
        editexecutor.shutdown();

        this.binder.release();
        this.binderHandler.quit();
        this.binderHandler = null;
        this.responseHandler.quit();
        this.responseHandler = null;

        // Same id as the progress and completed notifications, so whichever is showing is removed.
        notificationManager.cancel(65535);
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    void registerCallback(TransferCallback callback) {
        // Removing first keeps a single entry per binder, so registering the same client twice
        // never delivers events twice.
        unregisterCallback(callback);
        this.callbacks.add(callback);
    }

    void unregisterCallback(TransferCallback callback) {
        final TransferCallback _callback = findCallback(callback);

        if (_callback != null) {
            this.callbacks.remove(_callback);
        }
    }

    private TransferCallback findCallback(TransferCallback callback) {
        for (TransferCallback _callback : this.callbacks) {
            // Compares binders rather than callback objects, so two wrappers around the same
            // client binder count as one.
            if (_callback.asBinder() == callback.asBinder()) {
                return _callback;
            }
        }

        return null;
    }

    void broadcastTaskAdded(TaskInfo task) {
        for (TransferCallback callback : TransmissionService.this.callbacks) {
            try {
                // A RemoteException from one client is logged and the loop goes on to the other
                // callbacks.
                callback.onTaskAdded(task);
            } catch (RemoteException e) {
                Log.e("CloudDrive", e.getMessage(), e);
            }
        }
    }

    void broadcastTaskUpdated(TaskInfo task) {
        for (TransferCallback callback : TransmissionService.this.callbacks) {
            try {
                callback.onTaskUpdated(task);
            } catch (RemoteException e) {
                Log.e("CloudDrive", e.getMessage(), e);
            }
        }
    }

    void setWifiConnected(boolean connected) {
        this.wifiConnected = connected;
    }

    boolean isMobileConnected() {
        return mobileConnected;
    }

    void setMobileConnected(boolean connected) {
        this.mobileConnected = connected;
    }

    /**
     * Wifi-only off allows any network; wifi-only on needs wifiConnected. For example wifi-only on
     * with only mobile data gives false; mobileConnected is not consulted here.
     */
    boolean isNetworkAllowed() {
        return (settings.isWifiOnly(AppContext.context) && wifiConnected) ||
                (!settings.isWifiOnly(AppContext.context));
    }

    File getSaveDir() {
        // Restores the default when saveDir has been cleared.
        if (this.saveDir == null) {
            this.saveDir = downloadDir;
        }

        return saveDir;
    }

    void setSaveDir(String path) {
        File testSavedir = new File(path);
        // Falls back to downloadDir when the path names a file, or is missing and mkdirs cannot
        // create it; e.g. a path to an existing text file is refused.
        if (testSavedir.isFile() || (!testSavedir.exists() && !testSavedir.mkdirs())) {
            this.saveDir = downloadDir;
        } else {
            this.saveDir = testSavedir;
        }

    }

    int getTaskCount() {
        return tasks.size();
    }

    void addTasks(List<TaskInfo> taskList) {
        // The lock is held across the whole batch, the notifications and the toast, so a cancel or
        // update waits until every task of the batch is in the map.
        this.lock.lock();
        sendLoadStartBroadcast();
        try {
            String logType = "";
            int i = 0;

            AsyncTask task;
            for (TaskInfo uploadTask : taskList) {
                if (!tasks.containsKey(uploadTask.taskId)) {
                	// Folders (taskType 1) always go to the transfer pool; files go there when
                	// editMode is 0 and to the edit pool otherwise.
                	if(uploadTask.taskType == 1) {
                        task = new FolderTransferTask(this, uploadTask, responseHandler);
                        task.executeOnExecutor(transferExecutor, new Void[0]);
                    } else {
                    	task = FileTransferTask.create(this, uploadTask, responseHandler);
                    	if(uploadTask.editMode == 0) {
                    		 task.executeOnExecutor(transferExecutor, new Void[0]);
                    	}else{
                    		 task.executeOnExecutor(editexecutor, new Void[0]);
                    	}
                    }

                    ((HashMap) tasks).put(uploadTask.taskId, task);
                    i++;
                }

                // Refreshes the notification every ten new tasks and once at the end for any
                // remainder; e.g. 23 new tasks notify at 10, at 20 and after the loop.
                if (i > 0 && i % 10 == 0) {
                    showProgressNotification(this.tasks.size());
                }
                logType = uploadTask.direction;
            }

            if (i > 0 && i % 10 != 0) {
                showProgressNotification(this.tasks.size());
            }
            sendLoadFinishBroadcast();
            // The toast follows the direction of the last entry; an empty list leaves logType
            // empty and shows the upload text.
            if(logType.equals(TaskInfo.Direction.D.name())) {
                Toast.makeText(this, R.string.task_download_add_to_list, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.task_upload_add_to_list, Toast.LENGTH_SHORT).show();
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Starts a child task for a folder on the transfer pool without adding it to tasks, so
     * getTaskCount and cancelTask do not see it and the returned task is its only handle.
     */
    BaseTransferTask startTask(TaskInfo uploadTask, FolderTransferTask parentTask) {
        BaseTransferTask task;
        if (uploadTask.taskType == 1) {
            task = new FolderTransferTask(this, uploadTask, responseHandler, parentTask);
        } else {
            task = new SingleFileTransferTask(this, uploadTask, responseHandler, parentTask);
        }
        task.executeOnExecutor(transferExecutor, new Void[0]);
        return task;
    }

    /**
     * A task found by taskId is taken out of the map, given the new updateInfo and told to apply
     * it; an unknown taskId does nothing.
     */
    void updateTask(TaskInfo uploadTask) {
        this.lock.lock();
        try {
            if (tasks.containsKey(uploadTask.taskId)) {
                FileTransferTask task = tasks.remove(uploadTask.taskId);
                task.getTask().updateInfo = uploadTask.updateInfo;
                if (task != null) {
                    task.applyUpdate();
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    void cancelTask(TaskInfo uploadTask) {
        this.lock.lock();
        try {
            if (tasks.containsKey(uploadTask.taskId)) {
                // Removed before cancelling, so the map no longer lists it while it stops.
                FileTransferTask task = tasks.remove(uploadTask.taskId);
                if (task != null) {
                    task.cancelTask();
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    void cancelAllTasks() {
        this.lock.lock();
        try {
            // Cancels every task first and clears the map once after the loop, since removing
            // entries while iterating a HashMap would throw.
            for (Map.Entry<String, FileTransferTask> entry : this.tasks.entrySet()) {
                FileTransferTask task = entry.getValue();
                task.cancelTask();
            }

            this.tasks.clear();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Drops the entry without cancelling the task.
     */
    void removeTask(TaskInfo uploadTask) {
        this.lock.lock();
        try {
            if (tasks.containsKey(uploadTask.taskId)) {
                tasks.remove(uploadTask.taskId);
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Progress and completed notifications share one id, so each replaces the other and
     * cancelProgressNotification clears either. Tapping opens MainActivity with the transport menu
     * id as the id extra, and FLAG_UPDATE_CURRENT makes an existing pending intent take the new
     * extras.
     */
    void showProgressNotification(int taskCount) {
        if (destroyed) {
            return;
        }

        Notification notification = new Notification();
        notification.icon = R.drawable.notification_icon;
        notification.tickerText = getString(R.string.transmission, taskCount);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent lastRunActivity = new Intent(this, MainActivity.class);
        lastRunActivity.putExtra("id", R.id.normal_menu_transport);
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, lastRunActivity,
                       PendingIntent. FLAG_UPDATE_CURRENT);

        // The count goes into the title and ticker through the format argument of the transmission
        // string.
        Notification noti = new Notification.Builder(this).setAutoCancel(true)
                .setContentTitle(getString(R.string.transmission, taskCount))
                .setContentText("")
                .setTicker(getString(R.string.transmission, taskCount))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setWhen(System.currentTimeMillis())
                .build();

        notificationManager.notify(65535, noti);
    }

    void showCompletedNotification() {
        if (destroyed) {
            return;
        }

        Notification notification = new Notification();
        notification.icon = R.drawable.notification_icon;
        notification.tickerText = getString(R.string.transfer_completed);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent lastRunActivity = new Intent(this, MainActivity.class);
        lastRunActivity.putExtra("id", R.id.normal_menu_transport);
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, lastRunActivity,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Notification noti = new Notification.Builder(this).setAutoCancel(true)
                .setContentTitle(getString(R.string.transfer_completed))
                .setContentText("")
                .setTicker(getString(R.string.transfer_completed))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setWhen(System.currentTimeMillis())
                .build();

        notificationManager.notify(65535, noti);
    }

    void cancelProgressNotification() {
        notificationManager.cancel(65535);
    }

    /**
     * Sent before and after a batch in addTasks so listeners can show and hide a loading
     * indicator.
     */
    private void sendLoadStartBroadcast() {
        Intent loadIntent = new Intent("box.zalsatec.intent.load.start.progress");
        sendBroadcast(loadIntent);
    }

    private void sendLoadFinishBroadcast() {
        Intent loadIntent = new Intent("box.zalsatec.intent.load.finish.progress");
        sendBroadcast(loadIntent);
    }

    /**
     * At most three transfers run at once; further tasks wait in the pool's queue. Threads are
     * numbered per pool, starting at Transmission #1.
     */
    static ExecutorService newTransferExecutor() {
        return Executors.newFixedThreadPool(3, new ThreadFactory() {
            private final AtomicInteger a = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Transmission #" + a.getAndIncrement());
            }
        });
    }

    /**
     * A separate pool, so edit-mode transfers do not wait behind normal transfers and the two can
     * be shut down differently.
     */
    static ExecutorService newOnlineEditExecutor() {
        return Executors.newFixedThreadPool(3, new ThreadFactory() {
            private final AtomicInteger a = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Online edit Transmission #" + a.getAndIncrement());
            }
        });
    }
}
