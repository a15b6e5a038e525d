/*
 * Runs TransmissionService operations on the thread of the given looper. Each message's what code
 * picks one service call, and its obj carries the argument. After detach, queued messages are
 * dropped and the looper stops.
 */
package com.zalsatec.transmission.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RawListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class ServiceHandler extends Handler {
    /**
     * Cleared by detach; the atomic reference makes the cleared value visible to the looper
     * thread.
     */
    private final AtomicReference<TransmissionService> serviceRef;

    ServiceHandler(Looper looper, TransmissionService service) {
        super(looper);
        serviceRef = new AtomicReference<TransmissionService>();
        serviceRef.set(service);
    }

    void detach() {
        serviceRef.set(null);
        getLooper().quit();
    }

    @Override
    public void handleMessage(Message msg) {
        TransmissionService service = serviceRef.get();
        // Messages that arrive after detach are ignored.
        if (service == null) {
            return;
        }

        // Codes not listed here are ignored; obj must match the cast for its code, or a
        // ClassCastException is thrown.
        switch (msg.what) {
            case 1: {
                service.setRootStorageDirectory((String) msg.obj);
                break;
            }
            case 2: {
                service.addTask((List<TaskInfo>) msg.obj);
                break;
            }
            case 4: {
                service.pauseTask((TaskInfo) msg.obj);
                break;
            }
            case 8: {
                service.cancelTask((TaskInfo) msg.obj);
                break;
            }
            case 16: {
                service.addRawListener((RawListener) msg.obj);
                break;
            }
            case 32: {
                service.removeRawListener((RawListener) msg.obj);
                break;
            }
        }
    }
}
