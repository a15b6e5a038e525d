/*
 * Bridges a binder callback interface to local listeners: this object is what gets registered
 * remotely, and the list it holds decides who hears each event. clearListeners empties the list in
 * one step, after which callbacks still arrive but go nowhere.
 */
package com.zalsatec.transmission.internal;

import android.os.RemoteException;

import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.model.trans.internal.RawListener;

import java.util.ArrayList;

/**
 * Forwards each callback from the remote RawListener to every registered TaskListener, in the
 * order they were added.
 */
public class ListenerBroadcaster extends RawListener.Stub {
    /**
     * addListener keeps duplicates out using equals(), so a listener added twice still gets each
     * event once and a single removeListener call drops it.
     */
    private ArrayList<TaskListener> listeners = new ArrayList<>();

    public void addListener(TaskListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onProgressChanged(TaskInfo taskEntity) throws RemoteException {
        // An exception thrown by one listener ends the loop and propagates, so the listeners after
        // it miss that event.
        for (TaskListener listener : listeners) {
            listener.onProgressChanged(taskEntity);
        }
    }

    @Override
    public void onStateChanged(TaskInfo taskEntity) throws RemoteException {
        for (TaskListener listener : listeners) {
            listener.onStateChanged(taskEntity);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }
}
