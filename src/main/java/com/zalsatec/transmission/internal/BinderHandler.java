/*
 * Runs service commands on the thread of the looper it is built with: a caller posts a message
 * whose what picks the command and whose obj carries its argument. handleMessage casts obj to the
 * type that command expects and calls the matching service method. The service sits in an atomic
 * reference that clearReference empties before quitting the looper, so messages handled afterwards
 * do nothing.
 */
package com.zalsatec.transmission.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RawListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Transfer service binder handler
 */
class BinderHandler extends Handler {
    public static final int MSG_SET_ROOT_STORAGE_DIRECTORY = 0x00000001;

    public static final int MSG_ADD_TASK = 0x00000002;

    public static final int MSG_PAUSE_TASK = 0x00000004;

    public static final int MSG_CANCEL_TASK = 0x00000008;

    public static final int MSG_ADD_LISTENER = 0x00000010;

    public static final int MSG_REMOVE_LISTENER = 0x00000020;

    /**
     * Set once in the constructor and emptied by clearReference; handleMessage reads it on every
     * message, so a detached handler returns without touching the service.
     */
    private final AtomicReference<TransmissionService> mServiceReference = new AtomicReference<TransmissionService>();

    BinderHandler(Looper looper, TransmissionService service) {
        super(looper);
        mServiceReference.set(service);
    }

    @Override
    public void handleMessage(Message msg) {
        TransmissionService service = mServiceReference.get();
        if (service == null) {
            return;
        }

        // A what value other than the six constants matches no case and is ignored; obj must have
        // the type cast in its case, or a ClassCastException is thrown on the looper thread.
        switch (msg.what) {
            case MSG_SET_ROOT_STORAGE_DIRECTORY: {
                String rootDirectory = (String) msg.obj;
                service.setRootStorageDirectory(rootDirectory);
                break;
            }

            case MSG_ADD_TASK: {
                List<TaskInfo> tasks = (List<TaskInfo>) msg.obj;
                service.addTask(tasks);
                break;
            }

            case MSG_PAUSE_TASK: {
                TaskInfo task = (TaskInfo) msg.obj;
                service.pauseTask(task);
                break;
            }

            case MSG_CANCEL_TASK: {
                TaskInfo task = (TaskInfo) msg.obj;
                service.cancelTask(task);
                break;
            }

            case MSG_ADD_LISTENER: {
                RawListener listener = (RawListener) msg.obj;
                service.addRawListener(listener);
                break;
            }

            case MSG_REMOVE_LISTENER: {
                RawListener listener = (RawListener) msg.obj;
                service.removeRawListener(listener);
                break;
            }
        }
    }

    /**
     * The service is cleared before the quit so any message still being delivered returns early;
     * once the looper quits, pending messages are discarded and later sends are not delivered.
     */
    void clearReference() {
        mServiceReference.set(null);
        getLooper().quit();
    }
}
