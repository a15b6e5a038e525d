/*
 * Keeps one bound connection to TransmissionService through the application context from
 * ContextBase and forwards task calls to its Transmission binder. A single ListenerBroadcaster is
 * registered with the service on connect, and local TaskListeners join it through registerTask.
 * getInstance creates the manager and starts the bind. release unbinds, and once refCount reaches
 * 0 it clears listeners, drops the singleton and can stop the service. Each forwarding call
 * catches any exception and logs it, so calls made while service is still null are dropped rather
 * than thrown.
 */
package com.zalsatec.transfer.queue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.model.trans.internal.Transmission;
import com.zalsatec.transmission.internal.ListenerBroadcaster;
import com.zalsatec.transmission.internal.TransmissionService;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TransmissionManager implements ServiceConnection {
    /**
     * Reset to null at the last release and on disconnect, so the next getInstance builds and
     * binds a fresh manager.
     */
    private static TransmissionManager instance;
    /**
     * Binder proxy, null until onServiceConnected runs; isConnected tests this field.
     */
    private Transmission service;
    /**
     * The one broadcaster that the service calls back; local listeners are added to it and removed
     * from it.
     */
    private ListenerBroadcaster listener = new ListenerBroadcaster();
    /**
     * When this is non-null at connect time, deleteTask2 is sent with it before the listener is
     * registered.
     */
    private String pendingId;
    /**
     * Incremented by connect and decremented by release; cleanup runs only when it falls to 0.
     */
    private AtomicInteger refCount = new AtomicInteger(0);
    /**
     * Used for bind, unbind and stop. It is nulled on disconnect, after which release returns at
     * once.
     */
    private Context context;

    private TransmissionManager() {
        connect();
    }

    /**
     * Synchronized so that two threads calling first at the same time do not create and bind two
     * managers.
     */
    public synchronized static TransmissionManager getInstance() {
        if (instance == null) {
            instance = new TransmissionManager();
        }
        return instance;
    }

    private void connect() {
        refCount.incrementAndGet();
        context = ContextBase.getInstance();

        if (!isConnected()) {
            // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
            // in onServiceConnected.
            context.bindService(new Intent(context, TransmissionService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    public void release(boolean shutdownService) {
        if (context == null) {
            return;
        }

        try {
            // Unbinding a connection that is not bound throws, so the error is logged and the
            // count is still decremented.
            context.unbindService(this);
        } catch (Exception e) {
            Log.e("TransmissionManager", e.getMessage(), e);
        }

        if (refCount.decrementAndGet() == 0) {
            listener.clearListeners();
            service = null;
            instance = null;
            if (shutdownService) {
                // The service is stopped only at the last release, and only when the caller asks
                // for it.
                context.stopService(new Intent(context, TransmissionService.class));
            }
        }
    }

    public boolean isConnected() {
        return this.service != null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // Wraps the raw binder in the AIDL proxy used by all later calls.
        service = Transmission.Stub.asInterface(iBinder);
        try {
            if (pendingId != null) {
                service.deleteTask2(pendingId);
            }
            service.registerListener(listener);
        } catch (Exception e) {
            Log.w("TransmissionManager", e.getMessage(), e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            // The service may already be gone, so a RemoteException here is ignored and cleanup
            // continues.
            service.unregisterListener(listener);
        } catch (RemoteException exception) {
        }
        listener.clearListeners();
        service = null;
        // Unbinds and clears both context and instance, so a later getInstance starts a new bind.
        try {
            context.unbindService(this);
        } catch (Exception e) {
            Log.e("TransmissionManager", e.getMessage(), e);
        }
        context = null;
        instance = null;
    }

    public void registerTask(TaskListener taskListener) {
        try {
            listener.addListener(taskListener);
        } catch (Exception e) {
            Log.e("TransmissionManager", e.getMessage(), e);
        }
    }

    public void addTask(TaskInfo task) {
        try {
            service.addTask2(task);
        } catch (Exception e) {
            Log.e("TransmissionManager", e.getMessage(), e);
        }
    }

    public void unregisterTask(TaskListener taskListener) {
        try {
            listener.removeListener(taskListener);
        } catch (Exception e) {
            Log.e("TransmissionManager", e.getMessage(), e);
        }
    }

    public void addTasks(List<TaskInfo> pendings) {
        try {
            service.addTasks(pendings);
        } catch (Exception e) {
            Log.e("TransmissionManager", e.getMessage(), e);
        }
    }

    /**
     * Forwards the task to the service's updateTask call.
     */
    public void removeTask(TaskInfo task) {
        try {
            service.updateTask(task);
        } catch (Exception e) {
            Log.e("TransmissionManager", e.getMessage(), e);
        }
    }

    public int getTaskCount() {
        try {
            return service.getTaskCount();
        } catch (Exception e) {
            Log.e("TransmissionManager", e.getMessage(), e);
            // Returns 0 both on a failed call and when no service is connected.
            return 0;
        }
    }
}
