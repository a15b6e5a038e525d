/*
 * Fans out the two raw transfer callbacks to every registered task listener, in registration
 * order. Listeners live in a plain list that holds no duplicates, and clearReference empties it so
 * later callbacks reach no one.
 */
package com.zalsatec.transmission.internal;

import android.os.RemoteException;

import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.model.trans.internal.RawListener;

import java.util.ArrayList;

/**
 * Dispatches raw transfer callbacks to the registered task listeners
 */

public class InternalRawListener extends RawListener.Stub {
    private ArrayList<TaskListener> mTaskListeners = new ArrayList<TaskListener>();

    public InternalRawListener() {
    }

    @Override
    public void onStateChanged(TaskInfo task) throws RemoteException {
        // A runtime exception from one listener ends the loop, so listeners after it miss this
        // change.
        for (TaskListener listener : mTaskListeners) {
            listener.onStateChanged(task);
        }
    }

    @Override
    public void onProgressChanged(TaskInfo task) throws RemoteException {
        for (TaskListener listener : mTaskListeners) {
            listener.onProgressChanged(task);
        }
    }

    /**
     * Duplicates are found with equals, so registering the same listener twice keeps one entry and
     * it is notified once.
     */
    public void registerTaskListener(TaskListener listener) {
        if (mTaskListeners.contains(listener)) {
            return;
        }

        mTaskListeners.add(listener);
    }

    public void unregisterTaskListener(TaskListener listener) {
        if (!mTaskListeners.contains(listener)) {
            return;
        }

        mTaskListeners.remove(listener);
    }

    public void clearReference() {
        mTaskListeners.clear();
    }
}
