/*
 * Android service that runs download and upload transfers on background thread pools and reports
 * their changes to registered listeners. Incoming TaskInfo lists are wrapped in TransmissionTask
 * objects, stored in mRequestMap by task id under mRequestMapLock, then handed to an enqueue
 * thread that picks an executor from the message's arg1. Tasks get the response handler, and
 * progress and state updates are fanned out to each RawListener. Connectivity flags are kept
 * current by ConnectivtyChangedReceiver and read through canDownload and isNetworkAvailable.
 */
package com.zalsatec.transmission.internal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RawListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.EventDispatcher;
import com.zalsatec.baselibrary.util.NotificationUtil;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.specialfile.TaskReporter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TransmissionService extends Service {

    /**
     * Fallback used by getDownloadDirectory and setRootStorageDirectory whenever no usable
     * directory is set.
     */
    final static File sDefaultDownloadDirectory = new File(
            StorageBase.getZalsaTecDir(), "download");
    /**
     * 通知信息
     */
    // Notification Interval
    private static final int NOTIFICATION_INTERVAL = 10;
    // Transmission
    private static final int NOTIFICATION_TRANSMISSION = 65535;
    // Upload
    private static final int NOTIFICATION_TRANSMISSION_UPLOAD = 65520;


    // 超时时间
    public static final int DEFAULT_SOCKET_TIMEOUT = 30000;
    public static final int DEFAULT_MAX_CONNECTIONS = 10;
    public static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    static final String TAG = "CloudDrive";
    /**
     * Runs on its own thread; each message carries a TransmissionTask in obj and an executor
     * selector in arg1.
     */
    Handler mEnqueueHandler;
    private ExecutorService mExecutor;
    /***
     * 在线编辑的任务单独用一个线程池来运行
     */
    private ExecutorService mOnlineEditExecutor;
    /**
     * A pool separate from mExecutor, so tasks sent with arg1 2 do not wait behind tasks queued on
     * mExecutor.
     */
    private ExecutorService mUploadExecutor;
    // 创建任务线程池数量为1，每个线程中运行一个任务
    private final static int CORE_POOL_SIZE = 1;
    private NotificationManager mNotificationManager;
    /**
     * Copy-on-write, so the notify loops can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException.
     */
    private List<RawListener> mListeners = new CopyOnWriteArrayList<RawListener>();
    private File mDownloadDirectory = sDefaultDownloadDirectory;
    private PreferenceStore mParams = PreferenceStore.getInstance();
    private boolean mIsWifiConnected = false;
    private boolean mIsNetworkAvailable = false;
    /**
     * 用于绑定Service的ServiceHandler和接收结果的Handler
     */
    ServiceHandler mBinderHandler;
    TransmissionHandler mResponseHandler;
    private ConnectivtyChangedReceiver nConnectivtyChangedReceiver;
    /**
     * 用于对当前正在运行Task任务的HashMap的在不同线程下操作加锁
     */
    private Lock mRequestMapLock = new ReentrantLock(true);
    /**
     * 保存当前正在运行的所有Task任务
     */
    private HashMap<String, TransmissionTask> mRequestMap = new HashMap<String, TransmissionTask>();
    /**
     * Once true, every publish method returns early; set at the start of onDestroy so task
     * callbacks arriving during teardown post nothing.
     */
    private boolean mIsNotificationCanceled = false;

    @Override
    public IBinder onBind(Intent intent) {
        return mDownloaderBinder;
    }

    private DownloaderBinder mDownloaderBinder;

    @Override
    public void onCreate() {
        super.onCreate();

        // Three HandlerThreads, each with its own looper, so slow work on binder, response or
        // enqueue messages does not hold up the other two queues.
        HandlerThread binderThread = new HandlerThread(
                "binder-handler-thread");
        binderThread.start();
        mBinderHandler = new ServiceHandler(binderThread.getLooper(), this);

        HandlerThread responseThread = new HandlerThread("response-handler-thread");
        responseThread.start();
        mResponseHandler = new TransmissionHandler(responseThread.getLooper(), this);

        HandlerThread enqueueThread = new HandlerThread("enqueue-task-thread ");
        enqueueThread.start();
        mEnqueueHandler = new Handler(enqueueThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                TransmissionTask tt = (TransmissionTask) msg.obj;
                // arg1 is taskInfo.isOnlineTask as set in addTaskRequest: 0 goes to mExecutor, 1
                // to the online edit pool, 2 to the upload pool, and any other value is ignored.
                if (msg.arg1 == 0) {
                    tt.executeOnExecutor(mExecutor);
                } else if (msg.arg1 == 1) {
                    tt.executeOnExecutor(mOnlineEditExecutor);
                } else if (msg.arg1 == 2) {
                    tt.executeOnExecutor(mUploadExecutor);
                }
            }
        };

        mDownloaderBinder = new DownloaderBinder(this);

        mExecutor = newFixedThreadPool();
        mOnlineEditExecutor = newThreadPoolForOnlineEdit();
        mUploadExecutor = newFixedThreadPool();

        nConnectivtyChangedReceiver = new ConnectivtyChangedReceiver(this);
        // Flags are seeded right after registering so canDownload and isNetworkAvailable have
        // values before any broadcast reaches the receiver.
        registerReceiver(nConnectivtyChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mIsWifiConnected = ConnectivtyChangedReceiver.isWifiConnected(this);
        mIsNetworkAvailable = ConnectivtyChangedReceiver.isNetworkConnected(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every stored task for the current user in state 4 or 2 is rewritten to state 8 and
        // saved; mRequestMap starts empty, so none of these rows has a running task in this
        // service.
        List<TaskInfo> downloadingTasks = TaskInfo.selectAll(ContextBase.userId);
        for (TaskInfo taskInfo : downloadingTasks) {
            int state = taskInfo.state;
            if (state == 4 || state == 2) {
                taskInfo.state = 8;
                taskInfo.update();
            }
        }
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public HashMap<String, TransmissionTask> getAsyncRequest() {
        return mRequestMap;
    }

    /**
     * Each call builds a new pool of CORE_POOL_SIZE (1) thread with its own counter starting at 1,
     * so mExecutor and mUploadExecutor get separate threads that are both named "Transmission #1".
     */
    static ExecutorService newFixedThreadPool() {
        return Executors.newFixedThreadPool(CORE_POOL_SIZE, new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Transmission #" + counter.getAndIncrement());
            }
        });
    }

    /**
     * Same single-thread pool as newFixedThreadPool, only with a different thread name.
     */
    static ExecutorService newThreadPoolForOnlineEdit() {
        return Executors.newFixedThreadPool(CORE_POOL_SIZE, new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Online edit Transmission #" + counter.getAndIncrement());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Listeners are cleared before tasks are paused, so clients receive nothing from
        // notifyProgressChanged or notifyStateChanged during teardown.
        mIsNotificationCanceled = true;
        mListeners.clear();
        pauseAllTask();
        mEnqueueHandler.getLooper().quit();
        // shutdownNow interrupts running threads and drops queued tasks; the online edit pool gets
        // shutdown instead, which lets its running and queued tasks finish.
        mExecutor.shutdownNow();
        mOnlineEditExecutor.shutdown();
        mUploadExecutor.shutdownNow();
        mDownloaderBinder.release();
        mBinderHandler.detach();
        mBinderHandler = null;
        mResponseHandler.release();
        mResponseHandler = null;
        mNotificationManager.cancel(NOTIFICATION_TRANSMISSION);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(nConnectivtyChangedReceiver);
        super.onDestroy();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 在Service中添加任务，
     * addTaskRequest（）中将此任务添加到任务表中并运行
     */
    void addTask(final List<TaskInfo> taskInfoList) {
        // A null or empty list is ignored.
        if (taskInfoList == null || taskInfoList.size() <= 0) {
            return;
        }
        // Only the first element decides the toast: it is skipped when that id is already among
        // the stored tasks of the current user, and its direction picks the download or upload
        // text.
        TaskInfo newTaskInfo = taskInfoList.get(0);
        List<TaskInfo> allTask = TaskInfo.selectAll(ContextBase.userId);
        boolean isNeedToast = true;
        for (TaskInfo task : allTask) {
            if (task.id.equals(newTaskInfo.id)) {
                isNeedToast = false;
            }
        }
        // Any direction other than the string of TaskInfo.Direction.D is treated as an upload.
        if (TaskInfo.Direction.D.toString().equals(newTaskInfo.direction)) {
            if (isNeedToast) {
                ContextBase.getInstance().showToastShort(R.string.task_download_add_to_list);
            }
        } else {
            if (isNeedToast) {
                ContextBase.getInstance().showToastShort(R.string.task_upload_add_to_list);
            }
        }
        addTaskRequest(taskInfoList);
    }

    /**
     * 将新添加的Task任务放入mRequest任务表中
     * 其中任务表根据任务Id作为Key，任务内容作为Value值
     * 最后将任务加入mEnqueueHandler进入线程池执行
     */
    private void addTaskRequest(List<TaskInfo> taskInfos) {
        TransmissionTask tt;
        Message msg;
        for (TaskInfo taskInfo : taskInfos) {
            mRequestMapLock.lock();
            try {
                // An id already in the map is skipped, so adding a running task again does not
                // start a second copy.
                if (!mRequestMap.containsKey(taskInfo.id)) {
                    // isFolderTask == 1 gets a FolderDownloadRequest2; otherwise
                    // TransmissionTask.build chooses the task class.
                    if (taskInfo.isFolderTask == 1) {
                        tt = new FolderDownloadRequest2(this, taskInfo, mResponseHandler);
                    } else {
                        tt = TransmissionTask.build(this, taskInfo, mResponseHandler);
                    }
                    mRequestMap.put(taskInfo.id, tt);
                    TaskReporter.reportTaskInfo(taskInfo);
                    // Posts event type 1 with the new map size, as cancelTask and removeTask also
                    // do, so subscribers can track the task count.
                    EventDispatcher.post(new TypedValue<Integer>(1, mRequestMap.size()));
                    // what 0, arg1 isOnlineTask, arg2 0, obj the task; the executor is called
                    // later on the enqueue thread, not while this lock is held.
                    msg = mEnqueueHandler.obtainMessage(0, taskInfo.isOnlineTask, 0, tt);
                    msg.sendToTarget();
                }
            } finally {
                mRequestMapLock.unlock();
            }
        }
    }

    void addRawListener(RawListener listener) {
        // Remove-then-add, so registering the same client twice leaves one entry.
        removeRawListener(listener);
        mListeners.add(listener);
    }

    private RawListener findListener(RawListener listener) {
        for (RawListener l : mListeners) {
            // Compares asBinder() identity rather than the listener objects, so two proxy objects
            // for the same remote binder count as one.
            if (l.asBinder() == listener.asBinder()) {
                return l;
            }
        }
        return null;
    }

    void notifyProgressChanged(TaskInfo taskInfo) {
        for (RawListener l : mListeners) {
            // A RemoteException from one listener is logged and the loop moves on to the rest.
            try {
                l.onProgressChanged(taskInfo);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    void notifyStateChanged(TaskInfo taskInfo) {
        for (RawListener l : mListeners) {
            try {
                l.onStateChanged(taskInfo);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    File getDownloadDirectory() {
        if (mDownloadDirectory == null) {
            mDownloadDirectory = sDefaultDownloadDirectory;
        }
        return mDownloadDirectory;
    }

    void setRootStorageDirectory(String rootFilePath) {
        // An existing plain file, or a missing path whose mkdirs fails, falls back to the default;
        // otherwise the path is used, after being created when absent.
        File rootFile = new File(rootFilePath);
        if (rootFile.isFile()) {
            mDownloadDirectory = sDefaultDownloadDirectory;
        } else if (!rootFile.exists() && !rootFile.mkdirs()) {
            mDownloadDirectory = sDefaultDownloadDirectory;
        } else {
            mDownloadDirectory = rootFile;
        }
    }

    int getTaskCount() {
        return mRequestMap.size();
    }

    boolean canDownload() {
        // False only when the only-Wi-Fi preference is on and Wi-Fi is not connected; with the
        // preference off, the result is true whatever the network.
        if (mParams.getIsOnlyWifi(ContextBase.userId) && mIsWifiConnected) {
            return true;
        } else if (!mParams.getIsOnlyWifi(ContextBase.userId)) {
            return true;
        }
        return false;
    }

    boolean isNetworkAvailable() {
        return mIsNetworkAvailable;
    }

    void setWifiConnected(boolean isWifiConnected) {
        mIsWifiConnected = isWifiConnected;
    }

    void setNetworkAvailable(boolean isAvailible) {
        mIsNetworkAvailable = isAvailible;
    }

    void removeRawListener(RawListener listener) {
        RawListener l = findListener(listener);
        if (l != null) {
            mListeners.remove(l);
        }
    }

    void cancelTask(TaskInfo taskInfo) {
        mRequestMapLock.lock();
        try {
            if (mRequestMap.containsKey(taskInfo.id)) {
                // Removing the entry frees the id, so a later addTask builds a fresh task;
                // isOfflineDeleted is copied onto the task's own TaskInfo before cancel.
                TransmissionTask tt = mRequestMap.remove(taskInfo.id);
                tt.getTask().isOfflineDeleted = taskInfo.isOfflineDeleted;
                if (tt != null) {
                    tt.cancel();
                }
            }
        } finally {
            mRequestMapLock.unlock();
        }
        // Posted after the lock is released, with the size read at that moment.
        EventDispatcher.post(new TypedValue<Integer>(1, mRequestMap.size()));
    }

    void pauseTask(TaskInfo taskInfo) {
        mRequestMapLock.lock();
        try {
            if (mRequestMap.containsKey(taskInfo.id)) {
                // Also removes the entry, so resuming through addTask builds a new task object;
                // unlike cancelTask, no count event is posted.
                TransmissionTask tt = mRequestMap.remove(taskInfo.id);
                if (tt != null) {
                    tt.pause();
                }
            }
        } finally {
            mRequestMapLock.unlock();
        }
    }

    /**
     * Child tasks go straight to mExecutor, bypassing mEnqueueHandler and mRequestMap; the task is
     * returned so the caller can keep its reference.
     */
    RequestTask addSubTask(TaskInfo ti, FolderDownloadRequest2 request) {
        RequestTask childTask;
        if (ti.isFolderTask == 1) {
            childTask = new FolderDownloadRequest2(this, ti, mResponseHandler, request);
        } else {
            childTask = new FileDownloadRequest(this, ti, mResponseHandler, request);
        }
        childTask.executeOnExecutor(mExecutor);
        return childTask;
    }

    /**
     * Same as above for a folder request of the older request classes; the child reports to the
     * parent's response handler.
     */
    AsyncRequest addSubTask(TaskInfo ti, AsyncDownloadFolderRequest1 request) {
        AsyncRequest childTask;
        if (ti.isFolderTask == 1) {
            childTask = new AsyncDownloadFolderRequest1(this, ti, request.responseHandler, request);
        } else {
            childTask = new AsyncDownloadFileRequest1(this, ti, request.responseHandler, request);
        }
        childTask.executeOnExecutor(mExecutor);
        return childTask;
    }

    /**
     * Variant with no parent request, using FolderDownloadRequest for folders and FileDownloadTask
     * for files.
     */
    TransmissionTask addSubTask(TaskInfo ti) {
        TransmissionTask childTask;
        if (ti.isFolderTask == 1) {
            childTask = new FolderDownloadRequest(this, ti, mResponseHandler);
        } else {
            childTask = new FileDownloadTask(this, ti, mResponseHandler);
        }
        childTask.executeOnExecutor(mExecutor);
        return childTask;
    }

    /**
     * Only drops the entry and posts the new count; the task itself is neither paused nor
     * cancelled.
     */
    void removeTask(TaskInfo taskInfo) {
        mRequestMapLock.lock();
        try {
            if (mRequestMap.containsKey(taskInfo.id)) {
                mRequestMap.remove(taskInfo.id);
                EventDispatcher.post(new TypedValue<Integer>(1, mRequestMap.size()));
            }
        } finally {
            mRequestMapLock.unlock();
        }

    }

    /**
     * Uses the NOTIFICATION_TRANSMISSION id, so each call replaces the last; tapping it opens the
     * main activity with extra "id" 2.
     */
    void publishNotification(final int count) {
        if (mIsNotificationCanceled) {
            return;
        }
        Class<?> mainActivity = ActivityLauncher.resolveActivityClass(TransmissionService.this,
                "/valdeNex/MainActivity");
        Intent intent = new Intent(TransmissionService.this, mainActivity);
        intent.putExtra("id", 2);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                TransmissionService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = getString(R.string.transmission, count);
        Notification notification = NotificationUtil.buildNotification(getApplication(), contentTitle, contentTitle, "",
                pendingIntent);
        mNotificationManager.notify(NOTIFICATION_TRANSMISSION, notification);
    }

    /**
     * A separate notification id lets the upload-complete notice appear alongside the main
     * transmission notification.
     */
    void publishUploadCompleteNotification(final int count) {
        if (mIsNotificationCanceled) {
            return;
        }
        Class<?> mainActivity = ActivityLauncher.resolveActivityClass(TransmissionService.this,
                "/valdeNex/MainActivity");
        Intent intent = new Intent(TransmissionService.this, mainActivity);
        intent.putExtra("id", 2);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                TransmissionService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String uploadContentTitle = getString(R.string.transmission_completed_upload, count);
        Notification notification = NotificationUtil.buildNotification(getApplication(), uploadContentTitle, uploadContentTitle, "",
                pendingIntent);
        mNotificationManager.notify(NOTIFICATION_TRANSMISSION_UPLOAD, notification);
    }

    /**
     * Clears only the main notification; the upload-complete one stays.
     */
    void cancelNotification() {
        mNotificationManager.cancel(NOTIFICATION_TRANSMISSION);
    }

    /**
     * Shares the main id, so the completed count replaces any progress notification.
     */
    void publishCompleteNotification(int mCompletedCount) {
        if (mIsNotificationCanceled) {
            return;
        }
        Class<?> mainActivity = ActivityLauncher.resolveActivityClass(TransmissionService.this,
                "/valdeNex/MainActivity");
        Intent intent = new Intent(TransmissionService.this, mainActivity);
        intent.putExtra("id", 2);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                TransmissionService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = getString(R.string.transmission_completed, mCompletedCount);
        Notification notification = NotificationUtil.buildNotification(getApplication(), contentTitle, contentTitle, "",
                pendingIntent);
        mNotificationManager.notify(NOTIFICATION_TRANSMISSION, notification);
    }

    /**
     * Pauses every task and then clears the map in one step, instead of removing entries while
     * iterating over them.
     */
    void pauseAllTask() {
        mRequestMapLock.lock();
        try {
            Set<Map.Entry<String, TransmissionTask>> entrys = mRequestMap.entrySet();
            for (Map.Entry<String, TransmissionTask> entry : entrys) {
                entry.getValue().pause();
            }
            mRequestMap.clear();
        } finally {
            mRequestMapLock.unlock();
        }
    }

    /**
     * Same as the counted variant but with a fixed completed title and no count.
     */
    void publishNotification() {
        if (mIsNotificationCanceled) {
            return;
        }
        Class<?> mainActivity = ActivityLauncher.resolveActivityClass(TransmissionService.this,
                "/valdeNex/MainActivity");
        Intent intent = new Intent(TransmissionService.this, mainActivity);
        intent.putExtra("id", 2);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                TransmissionService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = getString(R.string.transfer_completed);
        Notification notification = NotificationUtil.buildNotification(getApplication(), contentTitle, contentTitle, "",
                pendingIntent);
        mNotificationManager.notify(NOTIFICATION_TRANSMISSION, notification);
    }

}
